// Stand-in for the native library "AutoCropImage" (libAutoCropImage.so), which is not in the tree
// and cannot be had. It implements the native methods of com.minovel.detectline.detectlineAPI
// with OpenCV 4, written from how the app's Java code calls them:
//  - corners travel as two int[4] arrays, x and y, in the order top-left, top-right,
//    bottom-right, bottom-left, in pixels of the image as stored (EXIF orientation ignored, like
//    BitmapFactory);
//  - warpPerspectivePhoto / adaptA4 / doubleSidedSynthesis leave their result in one shared
//    buffer, read back with getCropWH (int[2] = w, h) and getCropImg (ARGB ints); a failed call
//    empties it, so getCropWH gives 0, 0;
//  - file results are written as JPEG (PNG when the path ends in ".png"), whatever the name;
//  - return codes: 0 = success, negative = failure; detectCorners / detectCornersNV21 return 1
//    when no page was found and the image's own corners were given instead.
// initdetectObj reads the detector parameters from the text file etcard_obj_moblie.mnn
// (src/main/assets), "name value" per line; the same values are built in as defaults.

#include <jni.h>

#include <opencv2/core.hpp>
#include <opencv2/imgcodecs.hpp>
#include <opencv2/imgproc.hpp>

#include <algorithm>
#include <cmath>
#include <cstdio>
#include <fstream>
#include <mutex>
#include <sstream>
#include <string>
#include <vector>

namespace {

const char *MODEL_NAME = "etcard_obj_moblie.mnn";

// Detector parameters (see the asset file).
struct DetectParams {
    int maxSide = 640;          // the image is scaled down to this long side for detection
    int blur = 5;               // Gaussian kernel size
    int cannyLow = 30;
    int cannyHigh = 100;
    double epsilon = 0.02;      // approxPolyDP tolerance, fraction of the contour length
    double minArea = 0.15;      // smallest page, fraction of the image area
};

std::mutex g_lock;
DetectParams g_params;
cv::Mat g_result;               // BGR result read by getCropWH / getCropImg
int g_resolutionType = 2;       // 0 标清, 1 高清, 2 超清 (full size)

// Card and A4 sizes in millimetres, for the page layouts.
const double A4_W = 210.0, A4_H = 297.0, CARD_W = 85.6;

std::string toString(JNIEnv *env, jstring s) {
    if (s == nullptr) return "";
    const char *c = env->GetStringUTFChars(s, nullptr);
    std::string r(c);
    env->ReleaseStringUTFChars(s, c);
    return r;
}

cv::Mat readImage(const std::string &path) {
    return cv::imread(path, cv::IMREAD_COLOR | cv::IMREAD_IGNORE_ORIENTATION);
}

bool writeImage(const std::string &path, const cv::Mat &img) {
    if (img.empty()) return false;
    std::string low = path;
    std::transform(low.begin(), low.end(), low.begin(), ::tolower);
    bool png = low.size() >= 4 && low.compare(low.size() - 4, 4, ".png") == 0;
    std::vector<uchar> buf;
    if (png) {
        if (!cv::imencode(".png", img, buf)) return false;
    } else {
        if (!cv::imencode(".jpg", img, buf, {cv::IMWRITE_JPEG_QUALITY, 95})) return false;
    }
    FILE *f = std::fopen(path.c_str(), "wb");
    if (f == nullptr) return false;
    bool ok = std::fwrite(buf.data(), 1, buf.size(), f) == buf.size();
    return std::fclose(f) == 0 && ok;
}

// Long side limit of a saved result for a resolution type; 2 and any other value keep the size.
cv::Mat limitResolution(const cv::Mat &img, int type) {
    int limit = type == 0 ? 1600 : type == 1 ? 2400 : 0;
    int side = std::max(img.cols, img.rows);
    if (limit == 0 || side <= limit) return img;
    double k = (double) limit / side;
    cv::Mat out;
    cv::resize(img, out, cv::Size(std::max(1, (int) std::lround(img.cols * k)),
                                  std::max(1, (int) std::lround(img.rows * k))), 0, 0, cv::INTER_AREA);
    return out;
}

// Orders four points top-left, top-right, bottom-right, bottom-left: clockwise on screen
// (y down) around their centre, starting from the one nearest the image origin.
std::vector<cv::Point2f> orderCorners(const std::vector<cv::Point2f> &p) {
    cv::Point2f c(0, 0);
    for (const auto &q : p) c += q * 0.25f;
    std::vector<cv::Point2f> s = p;
    std::sort(s.begin(), s.end(), [&](const cv::Point2f &a, const cv::Point2f &b) {
        return std::atan2(a.y - c.y, a.x - c.x) < std::atan2(b.y - c.y, b.x - c.x);
    });
    int first = 0;
    for (int i = 1; i < 4; i++)
        if (s[i].x + s[i].y < s[first].x + s[first].y) first = i;
    std::rotate(s.begin(), s.begin() + first, s.end());
    return s;
}

// Largest convex quadrilateral among the contours of a binary image, or empty.
std::vector<cv::Point2f> largestQuad(const cv::Mat &bin, const DetectParams &pr) {
    std::vector<std::vector<cv::Point>> contours;
    cv::findContours(bin, contours, cv::RETR_LIST, cv::CHAIN_APPROX_SIMPLE);
    double best = pr.minArea * bin.cols * bin.rows;
    std::vector<cv::Point> quad;
    for (const auto &c : contours) {
        std::vector<cv::Point> hull, poly;
        cv::convexHull(c, hull);
        cv::approxPolyDP(hull, poly, pr.epsilon * cv::arcLength(hull, true), true);
        if (poly.size() != 4 || !cv::isContourConvex(poly)) continue;
        double area = cv::contourArea(poly);
        // A quadrilateral covering almost the whole image is its frame, not a page.
        if (area >= best && area < 0.98 * bin.cols * bin.rows) {
            best = area;
            quad = poly;
        }
    }
    std::vector<cv::Point2f> r;
    for (const auto &q : quad) r.emplace_back((float) q.x, (float) q.y);
    return r;
}

// Finds the page in a grey image; fills x[4], y[4]. Returns 0 when found, 1 when the image
// corners are given instead.
int detectPage(const cv::Mat &gray, int *x, int *y) {
    DetectParams pr;
    {
        std::lock_guard<std::mutex> l(g_lock);
        pr = g_params;
    }
    double k = std::min(1.0, (double) pr.maxSide / std::max(gray.cols, gray.rows));
    cv::Mat small, blurred, edges, otsu;
    cv::resize(gray, small, cv::Size(), k, k, k < 1.0 ? cv::INTER_AREA : cv::INTER_LINEAR);
    int b = pr.blur | 1;
    cv::GaussianBlur(small, blurred, cv::Size(b, b), 0);
    cv::Canny(blurred, edges, pr.cannyLow, pr.cannyHigh);
    cv::dilate(edges, edges, cv::Mat());
    std::vector<cv::Point2f> quad = largestQuad(edges, pr);
    if (quad.empty()) {
        // The edges did not close into a page: try a light/dark split instead.
        cv::threshold(blurred, otsu, 0, 255, cv::THRESH_BINARY | cv::THRESH_OTSU);
        quad = largestQuad(otsu, pr);
    }
    if (quad.empty()) {
        int w = gray.cols - 1, h = gray.rows - 1;
        int fx[4] = {0, w, w, 0}, fy[4] = {0, 0, h, h};
        std::copy(fx, fx + 4, x);
        std::copy(fy, fy + 4, y);
        return 1;
    }
    quad = orderCorners(quad);
    for (int i = 0; i < 4; i++) {
        x[i] = std::min(gray.cols - 1, std::max(0, (int) std::lround(quad[i].x / k)));
        y[i] = std::min(gray.rows - 1, std::max(0, (int) std::lround(quad[i].y / k)));
    }
    return 0;
}

// Straightens the quadrilateral x[4], y[4] (TL, TR, BR, BL) of src into an upright image whose
// sides are the quadrilateral's longer opposite sides.
cv::Mat warpQuad(const cv::Mat &src, const int *x, const int *y) {
    cv::Point2f p[4];
    for (int i = 0; i < 4; i++) p[i] = cv::Point2f((float) x[i], (float) y[i]);
    double w = std::max(cv::norm(p[1] - p[0]), cv::norm(p[2] - p[3]));
    double h = std::max(cv::norm(p[3] - p[0]), cv::norm(p[2] - p[1]));
    int W = (int) std::lround(w) + 1, H = (int) std::lround(h) + 1;
    if (W < 2 || H < 2) return cv::Mat();
    cv::Point2f d[4] = {{0, 0}, {(float) (W - 1), 0}, {(float) (W - 1), (float) (H - 1)}, {0, (float) (H - 1)}};
    cv::Mat out;
    cv::warpPerspective(src, out, cv::getPerspectiveTransform(p, d), cv::Size(W, H),
                        cv::INTER_LINEAR, cv::BORDER_REPLICATE);
    return out;
}

// An A4-proportioned white portrait page holding the whole image, centred, at its own scale.
cv::Mat a4Page(const cv::Mat &img) {
    int pw = std::max(img.cols, (int) std::ceil(img.rows * A4_W / A4_H));
    int ph = (int) std::lround(pw * A4_H / A4_W);
    cv::Mat page(ph, pw, CV_8UC3, cv::Scalar(255, 255, 255));
    img.copyTo(page(cv::Rect((pw - img.cols) / 2, (ph - img.rows) / 2, img.cols, img.rows)));
    return page;
}

void setResult(const cv::Mat &img) {
    std::lock_guard<std::mutex> l(g_lock);
    g_result = img;
}

bool readCorners(JNIEnv *env, jintArray ax, jintArray ay, int *x, int *y) {
    if (ax == nullptr || ay == nullptr || env->GetArrayLength(ax) < 4 || env->GetArrayLength(ay) < 4)
        return false;
    env->GetIntArrayRegion(ax, 0, 4, x);
    env->GetIntArrayRegion(ay, 0, 4, y);
    return true;
}

typedef int (*Filter)(const cv::Mat &src, cv::Mat &dst);

int filterFile(JNIEnv *env, jstring jsrc, jstring jdst, Filter f) {
    cv::Mat src = readImage(toString(env, jsrc));
    if (src.empty()) return -1;
    cv::Mat dst;
    f(src, dst);
    return writeImage(toString(env, jdst), dst) ? 0 : -2;
}

} // namespace

extern "C" {

JNIEXPORT jint JNICALL
Java_com_minovel_detectline_detectlineAPI_initdetectObj(JNIEnv *env, jobject, jstring param, jstring binFilePath) {
    // param is the directory the model file was copied to (ending in "/"); a non-empty
    // binFilePath names the file itself.
    std::string path = toString(env, binFilePath);
    if (path.empty()) path = toString(env, param) + MODEL_NAME;
    std::ifstream in(path);
    if (!in) return -1;
    DetectParams pr;
    std::string line;
    while (std::getline(in, line)) {
        std::istringstream ls(line);
        std::string key;
        if (!(ls >> key) || key[0] == '#') continue;
        if (key == "max_side") ls >> pr.maxSide;
        else if (key == "blur") ls >> pr.blur;
        else if (key == "canny_low") ls >> pr.cannyLow;
        else if (key == "canny_high") ls >> pr.cannyHigh;
        else if (key == "epsilon") ls >> pr.epsilon;
        else if (key == "min_area") ls >> pr.minArea;
    }
    std::lock_guard<std::mutex> l(g_lock);
    g_params = pr;
    return 0;
}

JNIEXPORT void JNICALL
Java_com_minovel_detectline_detectlineAPI_uninitdetect(JNIEnv *, jobject) {
    std::lock_guard<std::mutex> l(g_lock);
    g_params = DetectParams();
    g_result.release();
}

JNIEXPORT jint JNICALL
Java_com_minovel_detectline_detectlineAPI_detectCorners(JNIEnv *env, jobject, jstring mImgpath, jint mRotate,
                                                        jintArray mPts, jintArray mWH) {
    // mRotate receives DetectConfig.detectType; the corners are in the stored image's pixels.
    cv::Mat gray = cv::imread(toString(env, mImgpath), cv::IMREAD_GRAYSCALE | cv::IMREAD_IGNORE_ORIENTATION);
    if (gray.empty()) return -1;
    int x[4], y[4];
    int ret = detectPage(gray, x, y);
    env->SetIntArrayRegion(mPts, 0, 4, x);
    env->SetIntArrayRegion(mWH, 0, 4, y);
    return ret;
}

JNIEXPORT jint JNICALL
Java_com_minovel_detectline_detectlineAPI_detectCornersNV21(JNIEnv *env, jobject, jbyteArray data, jint width,
                                                            jint height, jint format, jintArray mPts,
                                                            jintArray mWH, jint DoCropF) {
    // The Y plane of an NV21 frame is its grey image. format receives DetectConfig.detectType.
    if (width <= 0 || height <= 0 || env->GetArrayLength(data) < width * height) return -1;
    cv::Mat gray(height, width, CV_8UC1);
    env->GetByteArrayRegion(data, 0, width * height, (jbyte *) gray.data);
    int x[4], y[4];
    int ret = detectPage(gray, x, y);
    env->SetIntArrayRegion(mPts, 0, 4, x);
    env->SetIntArrayRegion(mWH, 0, 4, y);
    return ret;
}

JNIEXPORT jint JNICALL
Java_com_minovel_detectline_detectlineAPI_warpPerspectiveImage(JNIEnv *env, jobject, jstring imgSrc, jstring imgDst,
                                                               jint mRotate, jint mode, jintArray mPts,
                                                               jintArray mWH) {
    // mRotate receives the shooting type (paizhao_type), mode the resolution preference (0-2).
    int x[4], y[4];
    if (!readCorners(env, mPts, mWH, x, y)) return -3;
    cv::Mat src = readImage(toString(env, imgSrc));
    if (src.empty()) return -1;
    cv::Mat out = warpQuad(src, x, y);
    if (out.empty()) return -3;
    return writeImage(toString(env, imgDst), limitResolution(out, mode)) ? 0 : -2;
}

JNIEXPORT jint JNICALL
Java_com_minovel_detectline_detectlineAPI_warpPerspectivePhoto(JNIEnv *env, jobject, jbyteArray data, jint mRotate,
                                                               jintArray mPts, jintArray mWH) {
    // data is an encoded image (JPEG from BitmapUtils.bitToByte); mRotate receives the shooting type.
    setResult(cv::Mat());
    int x[4], y[4];
    if (data == nullptr || !readCorners(env, mPts, mWH, x, y)) return -3;
    jsize n = env->GetArrayLength(data);
    std::vector<uchar> buf(n);
    env->GetByteArrayRegion(data, 0, n, (jbyte *) buf.data());
    cv::Mat src = cv::imdecode(buf, cv::IMREAD_COLOR | cv::IMREAD_IGNORE_ORIENTATION);
    if (src.empty()) return -1;
    cv::Mat out = warpQuad(src, x, y);
    if (out.empty()) return -3;
    int type;
    {
        std::lock_guard<std::mutex> l(g_lock);
        type = g_resolutionType;
    }
    setResult(limitResolution(out, type));
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_minovel_detectline_detectlineAPI_getCropWH(JNIEnv *env, jobject, jintArray mWH) {
    std::lock_guard<std::mutex> l(g_lock);
    jint wh[2] = {g_result.cols, g_result.rows};
    env->SetIntArrayRegion(mWH, 0, 2, wh);
    return g_result.empty() ? -1 : 0;
}

JNIEXPORT jint JNICALL
Java_com_minovel_detectline_detectlineAPI_getCropImg(JNIEnv *env, jobject, jintArray mImgdata, jint mW, jint mH) {
    std::lock_guard<std::mutex> l(g_lock);
    if (g_result.empty() || mW != g_result.cols || mH != g_result.rows
        || env->GetArrayLength(mImgdata) < mW * mH)
        return -1;
    std::vector<jint> px((size_t) mW * mH);
    for (int r = 0; r < mH; r++) {
        const cv::Vec3b *row = g_result.ptr<cv::Vec3b>(r);
        for (int c = 0; c < mW; c++)
            px[(size_t) r * mW + c] = (jint) (0xFF000000u | (row[c][2] << 16) | (row[c][1] << 8) | row[c][0]);
    }
    env->SetIntArrayRegion(mImgdata, 0, mW * mH, px.data());
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_minovel_detectline_detectlineAPI_ZoomImageB(JNIEnv *env, jobject, jobject bmp, jstring desImage, jint dw,
                                                     jint dh, jint quality, jint toPng) {
    // Pixels come through the Bitmap's own Java methods; written dw x dh as JPEG of the given
    // quality, or as PNG when toPng is not 0.
    if (bmp == nullptr || dw <= 0 || dh <= 0) return -1;
    jclass cls = env->GetObjectClass(bmp);
    jint w = env->CallIntMethod(bmp, env->GetMethodID(cls, "getWidth", "()I"));
    jint h = env->CallIntMethod(bmp, env->GetMethodID(cls, "getHeight", "()I"));
    if (w <= 0 || h <= 0) return -1;
    jintArray arr = env->NewIntArray(w * h);
    env->CallVoidMethod(bmp, env->GetMethodID(cls, "getPixels", "([IIIIIII)V"), arr, 0, w, 0, 0, w, h);
    if (env->ExceptionCheck()) return -1;
    cv::Mat argb(h, w, CV_8UC4);
    env->GetIntArrayRegion(arr, 0, w * h, (jint *) argb.data);
    env->DeleteLocalRef(arr);
    // Little-endian ARGB ints are B, G, R, A bytes in memory.
    cv::Mat img, out;
    if (toPng) img = argb;
    else cv::cvtColor(argb, img, cv::COLOR_BGRA2BGR);
    cv::resize(img, out, cv::Size(dw, dh), 0, 0, dw < w ? cv::INTER_AREA : cv::INTER_LINEAR);
    std::vector<uchar> buf;
    bool ok = toPng ? cv::imencode(".png", out, buf)
                    : cv::imencode(".jpg", out, buf, {cv::IMWRITE_JPEG_QUALITY, quality});
    if (!ok) return -2;
    FILE *f = std::fopen(toString(env, desImage).c_str(), "wb");
    if (f == nullptr) return -2;
    ok = std::fwrite(buf.data(), 1, buf.size(), f) == buf.size();
    return std::fclose(f) == 0 && ok ? 0 : -2;
}

JNIEXPORT jint JNICALL
Java_com_minovel_detectline_detectlineAPI_enhanceImage(JNIEnv *env, jobject, jstring imgSrc, jstring imgDst) {
    // Evens out the lighting (paper turns white) and makes the ink darker, colours kept.
    return filterFile(env, imgSrc, imgDst, [](const cv::Mat &src, cv::Mat &dst) {
        cv::Mat lab, bg;
        cv::cvtColor(src, lab, cv::COLOR_BGR2Lab);
        std::vector<cv::Mat> ch;
        cv::split(lab, ch);
        // Paper brightness: a wide median of a 256 px copy, ink and small blocks left out.
        double k = 256.0 / std::max(src.cols, src.rows);
        cv::resize(ch[0], bg, cv::Size(std::max(1, (int) (src.cols * k)), std::max(1, (int) (src.rows * k))), 0, 0,
                   cv::INTER_AREA);
        cv::dilate(bg, bg, cv::Mat());
        cv::medianBlur(bg, bg, 51);
        cv::resize(bg, bg, src.size(), 0, 0, cv::INTER_LINEAR);
        cv::divide(ch[0], bg, ch[0], 255.0);
        // L' = 255 - 1.5 * (255 - L): white stays, everything darker is pushed further down.
        ch[0].convertTo(ch[0], CV_8U, 1.5, -127.5);
        cv::merge(ch, lab);
        cv::cvtColor(lab, dst, cv::COLOR_Lab2BGR);
        return 0;
    });
}

JNIEXPORT jint JNICALL
Java_com_minovel_detectline_detectlineAPI_sharpenImage(JNIEnv *env, jobject, jstring imgSrc, jstring imgDst) {
    // Unsharp mask.
    return filterFile(env, imgSrc, imgDst, [](const cv::Mat &src, cv::Mat &dst) {
        cv::Mat blur;
        cv::GaussianBlur(src, blur, cv::Size(0, 0), 2.0);
        cv::addWeighted(src, 2.0, blur, -1.0, 0, dst);
        return 0;
    });
}

JNIEXPORT jint JNICALL
Java_com_minovel_detectline_detectlineAPI_binaryImage(JNIEnv *env, jobject, jstring imgSrc, jstring imgDst) {
    // Black and white: adaptive threshold of the grey image.
    return filterFile(env, imgSrc, imgDst, [](const cv::Mat &src, cv::Mat &dst) {
        cv::Mat gray;
        cv::cvtColor(src, gray, cv::COLOR_BGR2GRAY);
        int block = std::max(15, std::max(src.cols, src.rows) / 40) | 1;
        cv::adaptiveThreshold(gray, dst, 255, cv::ADAPTIVE_THRESH_GAUSSIAN_C, cv::THRESH_BINARY, block, 10);
        return 0;
    });
}

JNIEXPORT jint JNICALL
Java_com_minovel_detectline_detectlineAPI_brightImage(JNIEnv *env, jobject, jstring imgSrc, jstring imgDst) {
    // Brightens with a gamma curve (0.6): dark and middle tones rise, white stays white.
    return filterFile(env, imgSrc, imgDst, [](const cv::Mat &src, cv::Mat &dst) {
        cv::Mat lut(1, 256, CV_8UC1);
        for (int i = 0; i < 256; i++) lut.at<uchar>(i) = cv::saturate_cast<uchar>(255.0 * std::pow(i / 255.0, 0.6));
        cv::LUT(src, lut, dst);
        return 0;
    });
}

JNIEXPORT jint JNICALL
Java_com_minovel_detectline_detectlineAPI_rotateImg(JNIEnv *env, jobject, jstring imgSrc, jint mRotate) {
    // mRotate quarter turns clockwise, the file rewritten in place; 0 turns leaves it untouched.
    int n = ((mRotate % 4) + 4) % 4;
    if (n == 0) return 0;
    std::string path = toString(env, imgSrc);
    cv::Mat img = readImage(path);
    if (img.empty()) return -1;
    const cv::RotateFlags codes[] = {cv::ROTATE_90_CLOCKWISE, cv::ROTATE_180, cv::ROTATE_90_COUNTERCLOCKWISE};
    cv::Mat out;
    cv::rotate(img, out, codes[n - 1]);
    return writeImage(path, out) ? 0 : -2;
}

JNIEXPORT jint JNICALL
Java_com_minovel_detectline_detectlineAPI_adaptA4(JNIEnv *env, jobject, jstring imgSrc, jint mRotate) {
    // The image on a white A4 page (portrait 210:297), written over the file and kept as the
    // result. mRotate receives the shooting type, which the page layout does not need.
    setResult(cv::Mat());
    std::string path = toString(env, imgSrc);
    cv::Mat img = readImage(path);
    if (img.empty()) return -1;
    int type;
    {
        std::lock_guard<std::mutex> l(g_lock);
        type = g_resolutionType;
    }
    cv::Mat page = limitResolution(a4Page(img), type);
    setResult(page);
    return writeImage(path, page) ? 0 : -2;
}

JNIEXPORT jint JNICALL
Java_com_minovel_detectline_detectlineAPI_setResolutionsType(JNIEnv *, jobject, jint ResolutionsType) {
    std::lock_guard<std::mutex> l(g_lock);
    g_resolutionType = ResolutionsType;
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_minovel_detectline_detectlineAPI_doubleSidedSynthesis(JNIEnv *env, jobject, jstring imgSrc,
                                                               jstring imgSubSrc, jint mRotate) {
    // Front and back of a card on one white A4 page, each at a card's width on A4 (85.6 of
    // 210 mm), front centred in the upper half, back in the lower half. mRotate receives the
    // resolution preference (0-2). The result is kept for getCropWH / getCropImg.
    setResult(cv::Mat());
    cv::Mat front = readImage(toString(env, imgSrc));
    cv::Mat back = readImage(toString(env, imgSubSrc));
    if (front.empty() || back.empty()) return -1;
    int cw = std::max(front.cols, back.cols);
    int pw = (int) std::lround(cw * A4_W / CARD_W);
    int ph = (int) std::lround(pw * A4_H / A4_W);
    cv::Mat page(ph, pw, CV_8UC3, cv::Scalar(255, 255, 255));
    const cv::Mat *sides[2] = {&front, &back};
    for (int i = 0; i < 2; i++) {
        cv::Mat card;
        int chh = std::min(ph / 2, std::max(1, (int) std::lround((double) sides[i]->rows * cw / sides[i]->cols)));
        cv::resize(*sides[i], card, cv::Size(cw, chh), 0, 0, cv::INTER_AREA);
        int top = i * ph / 2 + (ph / 2 - chh) / 2;
        card.copyTo(page(cv::Rect((pw - cw) / 2, top, cw, chh)));
    }
    setResult(limitResolution(page, mRotate));
    return 0;
}

} // extern "C"
