/*
 * Sends a photo to a remote correction service and writes the returned image to a target file.
 * CorrectHttpImage decodes the source file and, if asked, crops it to the bounding box of four
 * stored points plus a margin. It then hands a base64 payload to httpCorrectService, which posts
 * it with OkHttp asynchronously and parses the JSON reply with Gson. The first result's base64
 * image is decoded and saved, and the caller's listener receives either the target path or a
 * failure.
 */
package com.minovel.scantreasure.utils.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;

import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.bean.HttpCorrectInfo;
import com.minovel.scantreasure.inteface.HttpCorrectListener;
import com.minovel.scantreasure.ocr.OcrConfig;
import com.minovel.scantreasure.utils.bitmap.BitmapUtils;
import com.minovel.scantreasure.utils.data.GsonTypeAdapterFactory;
import com.minovel.scantreasure.utils.file.CameraPictureUtil;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CorrectUtil {

    /**
     * The caller's listener gets CorrectCallBack(goalPath) or FailedCorrect, called from the
     * OkHttp callback thread rather than the calling thread.
     */
    public static void CorrectHttpImage(Context context, boolean isCrop, String sourcePath, DbPhotoInfo dbPhotoInfo, final String goalPath, final HttpCorrectListener httpCorrectListener) {
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath);
        final String base64Data;
        if (isCrop) {
            Rect rect1 = new Rect();
            String arrX_1 = dbPhotoInfo.dotArrX_1;
            String arrY_1 = dbPhotoInfo.dotArrY_1;
            // dotArrX_1 and dotArrY_1 hold comma-separated coordinates read in parallel; each is
            // parsed as a float and truncated, so "120.7" becomes 120.
            String[] X = arrX_1.split(",");
            String[] Y = arrY_1.split(",");
            // Slots that no parsed point fills stay 0 and still take part in the min and max
            // below.
            int[] x = {0, 0, 0, 0};
            int[] y = {0, 0, 0, 0};
            for (int i = 0; i < X.length; i++) {
                x[i] = (int) Float.parseFloat(X[i]);
                y[i] = (int) Float.parseFloat(Y[i]);
            }
            // Bounding box of the points: x values 100, 400, 420 and 90 give left 90 and right
            // 420.
            int left = findMinRecursive(x, 0, x[0]);
            int right = findMaxRecursive(x, 0, x[0]);
            int top = findMinRecursive(y, 0, y[0]);
            int bottom = findMaxRecursive(y, 0, y[0]);

            // A 20 pixel margin is added on each side and clamped to the bitmap, so left 90
            // becomes 70 and right 420 on a 430-wide bitmap becomes 430.
            left = Math.max(left - 20, 0);
            top = Math.max(top - 20, 0);
            right = Math.min(right + 20, bitmap.getWidth());
            bottom = Math.min(bottom + 20, bitmap.getHeight());
            rect1.left = left;
            rect1.top = top;
            rect1.right = right;
            rect1.bottom = bottom;
            // The crop path returns the upload string directly; the uncropped branch instead
            // encodes the bytes of the whole decoded bitmap with Base64.DEFAULT.
            base64Data = CameraPictureUtil.cropPathRect(context, sourcePath, rect1);
        } else {
            byte[] bytes = BitmapUtils.bitToByte(bitmap);
            base64Data =  Base64.encodeToString(bytes, Base64.DEFAULT);
        }

        // Turns the service's base64 image into a file: it decodes it, saves it at quality 100 to
        // goalPath and only then reports goalPath; an empty string becomes a failure.
        httpCorrectService(context, base64Data, new HttpCorrectListener() {
            @Override
            public void CorrectCallBack(String imageUrl) {
                if (!TextUtils.isEmpty(imageUrl)) {
                    Bitmap bitmapHttp = BitmapUtils.base64ToBitmap(imageUrl);
                    BitmapUtils.saveBitmap(bitmapHttp, goalPath, 100);
                    httpCorrectListener.CorrectCallBack(goalPath);
                } else {
                    httpCorrectListener.FailedCorrect();
                }
            }

            @Override
            public void FailedCorrect() {
                httpCorrectListener.FailedCorrect();
            }
        });
    }

    /**
     * Posts the payload as the "filedata" form field and reports once per request: CorrectCallBack
     * with the first result's base64 string, or FailedCorrect on a network error, non-2xx status,
     * empty body, nonzero error code or missing result.
     */
    private static void httpCorrectService(Context context, String base64Data, final HttpCorrectListener httpCorrectListener) {

        final long start = System.currentTimeMillis();
        ETLogUtil.logSep( "开始矫正-上传图片");
        // A new client is built for each call, with a 15 second connect timeout and 120 second
        // write and read timeouts.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        FormBody formBody = new FormBody.Builder()
                .add("pid", "YOUR_PID")
                .add("filedata", base64Data)
                .add("ocrKey", "YOUR_OCR_KEY")
                .add("ocrSecret","YOUR_OCR_SECRET")
                .build();
        final Request request = new Request.Builder()
                .url(OcrConfig.OCR_PRIVATE_CO_URL)
                .post(formBody)
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once; the callbacks below run on an OkHttp worker thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ETLogUtil.logSep( "onFailure");
                ETLogUtil.logTimeUse( "识别时间:", start);

                new HttpCorrectInfo();

                httpCorrectListener.FailedCorrect();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ETLogUtil.logSep( "onResponse");
                // The body is read into a string once, before the checks, because an OkHttp
                // response body can be consumed only once.
                final String httpPrivateMsg = response.body().string();

                ETLogUtil.logTimeUse( "识别时间:", start);
                ETLogUtil.logResult( httpPrivateMsg);

                if (response.isSuccessful() && !TextUtils.isEmpty(httpPrivateMsg)) {
                    Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create();
                    // The project's GsonTypeAdapterFactory is registered so Gson maps the JSON
                    // onto HttpCorrectInfo with its adapters.
                    HttpCorrectInfo correctInfoRequest = gson.fromJson(httpPrivateMsg, HttpCorrectInfo.class);
                    if (correctInfoRequest != null && correctInfoRequest.getErrorCode() == 0) {
                        // These null and empty checks guard the get(0) chain on the next line.
                        if (correctInfoRequest.getPageInfo() == null || correctInfoRequest.getPageInfo().isEmpty() || correctInfoRequest.getPageInfo().get(0) == null || correctInfoRequest.getPageInfo().get(0).getResult() == null || correctInfoRequest.getPageInfo().get(0).getResult().isEmpty()) {
                            httpCorrectListener.FailedCorrect();
                        } else {
                            // Only the first result of the first page is used; any further pages
                            // or results are ignored.
                            String imageUrl = correctInfoRequest.getPageInfo().get(0).getResult().get(0).getBase64();
                            httpCorrectListener.CorrectCallBack(imageUrl);
                        }
                    } else {
                        httpCorrectListener.FailedCorrect();
                    }
                } else {
                    httpCorrectListener.FailedCorrect();
                }

            }
        });
    }

    /**
     * Walks the array from index onward, carrying the smallest value seen; an empty array returns
     * the seed unchanged.
     */
    private static int findMinRecursive(int[] array, int index, int min) {
        if (index >= array.length) {
            return min;
        }

        return findMinRecursive(array, index + 1, Math.min(min, array[index]));
    }

    /**
     * Same walk as findMinRecursive, but it carries the largest value.
     */
    private static int findMaxRecursive(int[] array, int index, int max) {
        if (index >= array.length) {
            return max;
        }

        return findMaxRecursive(array, index + 1, Math.max(max, array[index]));
    }
}
