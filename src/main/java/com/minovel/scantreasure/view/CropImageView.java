/*
 * Shows a bitmap centered in the view and draws an editable four-corner crop frame over it. The
 * frame has a darkened mask outside the quadrilateral, its outline, round corner handles,
 * bar-shaped edge handles and, while dragging, a circular magnifier. Corners live in bitmap pixels
 * in mCropPoint and are mapped to view pixels through imgLeft, imgTop, mScaleX and mScaleY, which
 * onDraw recomputes every frame. Touch down picks a handle, moves reshape the frame inside the
 * image, and touch up copies the corners into m_lineX and m_lineY and notifies the listeners.
 * setmPoint or setLineXY must run before setImageToCrop.
 */
package com.minovel.scantreasure.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.bean.PointBean;
import com.minovel.scantreasure.inteface.CropPagerListener;
import com.minovel.scantreasure.utils.data.PointUtil;

/**
 * <pre>
 * CropImageView
 * 可以显示遮罩，裁剪框的ImageView
 * </pre>
 */

public class CropImageView extends AppCompatImageView {

    /**
     * These sizes are in dp and pass through dp2px; at density 3 the 2 dp border becomes 6 px of
     * white rim left around the magnifier content.
     */
    private static final float MAGNIFIER_BORDER_WIDTH = 2;              // 放大镜的边框宽度
    private static final float MAGNIFIER_CROSS_LINE_WIDTH = 1.5f;       // 放大镜定位线的宽度
    private static final float MAGNIFIER_CROSS_LINE_LENGTH = 20.0f;     // 放大镜定位线的长度

    private float mDensity;         // 屏幕的density
    /**
     * Corners in bitmap pixels. setChangeDotState builds the full-image frame in the order
     * top-left, top-right, bottom-right, bottom-left, and the drag limits in toImagePointSize
     * assume that same order.
     */
    Point[] mCropPoint;             // 四个顶点
    /**
     * Edge midpoints in bitmap pixels: entry i lies between corners i and i+1, and entry 3 lies
     * between corners 3 and 0. drawPointCenter creates the array lazily and rewrites it on every
     * draw.
     */
    Point[] mCropCenterPoint;       // 四边中点
    private Paint mPointPaint;      // 点的画笔
    private Paint mLinePaint;       // 裁剪线的画笔
    private Paint mMaskPaint;       //遮罩画笔
    private Paint mMagnifierPaint;  // 放大镜的画笔。放大镜就是一个圆形的 Drawable
    private Paint mMagnifierCrossPaint; // 放大镜正中间定位线画笔
    /**
     * Refers to the actual element of mCropPoint or mCropCenterPoint being dragged, so writing to
     * it moves that handle. It is null when no drag is active, which also keeps the magnifier
     * hidden.
     */
    private Point movePoint = null; // 正在移动的点
    /**
     * Reused buffer for the image matrix values, so onDraw does not allocate one per frame.
     */
    private float[] mMatrixValue = new float[9];
    /**
     * View-pixel rectangle of the displayed bitmap, recomputed by initDrawableLocation on every
     * onDraw; all drag clamping keeps points inside it.
     */
    private int imgLeft;            // ImageView中图片的上下左右坐标
    private int imgTop;
    private int imgWidth, imgHeight;
    private float imgScale;         // 缩放的倍数


    private float mScaleX, mScaleY; // 缩放倍数
    /**
     * DST_OUT clears the layer wherever the source is drawn, which is how drawMask cuts the
     * quadrilateral out of the dark fill.
     */
    private Xfermode mMaskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);   // 遮罩用的Xfermode
    /**
     * resetPointPath rebuilds this one path in place, so drawMask and drawLine each rebuild it
     * before use and must not hold it across calls.
     */
    private Path mPointLinePath = new Path();   // PointView和Line都用这一个Path
    /**
     * View snapshot used as magnifier content; null means drawMagnifier has to rebuild it.
     */
    private ShapeDrawable mShapeDrawable;       // 放大镜原图
    private Matrix matrix = new Matrix();       // 放大镜原图的Matrix
    private OnResetDotInterface listener;
    /**
     * Gates all overlay drawing in onDraw; touch handling runs regardless of it.
     */
    private boolean isLineShow;     // 裁剪线是否展示
    int mPointFillColor = 0xFFFFFFFF;   // 点内部填充的颜色，默认白色
    int mPointFillAlpha = 175;          // 点内部填充透明度
    /**
     * Alpha out of 255, so 86 darkens the outside area by about a third; 0 or less makes drawMask
     * return at once.
     */
    int mMaskAlpha = 86;                // 遮罩透明度,0为完全透明
    float mLineWidth;               // 裁剪线的宽度
    int mLineColor;                 // 裁剪线的颜色

    int mMagnifierCrossColor;       // 放大镜正中间定位线的颜色
    /**
     * Committed corners in bitmap pixels; they also serve as the backup that setChangeDotState
     * restores. These are the very arrays given to setmPoint, so writes here are visible to
     * whoever passed them.
     */
    private int[] m_lineX;     // 裁剪点的X坐标
    private int[] m_lineY;     // 裁剪点的Y坐标
    private int[] aarXBase = {0, 0, 0, 0};
    private int[] aarYBase = {0, 0, 0, 0};
    /**
     * True while the frame shows the m_lineX/m_lineY corners, false after setChangeDotState()
     * switched to the full-bitmap frame.
     */
    private boolean isDefultDot = true;         //重置点的回调值，true默认，false初始值
    /**
     * Corner index found by the last ACTION_DOWN in getNearbyPoint, read by toImagePointSize to
     * choose its limits; it is left at 4 when no corner was hit.
     */
    private int nIndex;
    /**
     * Edge index found by getNearbyPointHV, read by toHVPointSize and drawMagnifier; it is also
     * left at 4 on a miss.
     */
    private int cIndex;
    /**
     * View coordinate of the opposite edge, set by toHVPointSize and read by setCenterSize to keep
     * the dragged edge at least 2 * circleOutRadius away from it.
     */
    private int nearyBy;
    /**
     * Handle radii are raw pixels, not dp. The 5 px difference is the colored ring around the
     * white fill, and circleOutRadius is also the minimum corner spacing in toImagePointSize.
     */
    private float circleRadius = 15;
    private float circleOutRadius = 20;
    private RectF rect;
    /**
     * Size in pixels of the bar drawn at each edge midpoint before it is rotated to the edge's
     * angle.
     */
    private float centerWidth = 85;
    private float centerHeight = 30;
    /**
     * True while an edge handle, not a corner, is being dragged. It is set in getNearbyPointHV and
     * cleared on ACTION_UP or ACTION_CANCEL.
     */
    private boolean isCenter = false;
    /**
     * Counts quarter turns from a base of 100. rotateRight90 adds 1, rotateLeft90 subtracts 1 and
     * setDirection adds its direction, so 101 means one net right turn.
     */
    private int orientationTag = 100;

    //回到原图裁剪的点的X,Y Bak
    public int[] getM_lineX() {
        return m_lineX;
    }


    public int[] getM_lineY() {
        return m_lineY;
    }


    public float getImgScale() {
        return this.imgScale;
    }

    public void setImgScale(float paramFloat) {
        this.imgScale = paramFloat;
    }

    public int[] getAarXBase() {
        return aarXBase;
    }

    public void setAarXBase(int[] aarXBase) {
        this.aarXBase = aarXBase;
    }

    public int[] getAarYBase() {
        return aarYBase;
    }

    public void setAarYBase(int[] aarYBase) {
        this.aarYBase = aarYBase;
    }


    public boolean isDefultDot() {
        return isDefultDot;
    }

    public void setDefultDot(boolean defultDot) {
        isDefultDot = defultDot;
    }

    public CropImageView(Context paramContext) {
        this(paramContext, null);
    }

    public CropImageView(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    public CropImageView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        // initDrawableLocation assumes the bitmap is centered in the view, so scale types that pin
        // it to one side or use a custom matrix are refused here.
        ImageView.ScaleType localScaleType = getScaleType();
        if ((localScaleType == ScaleType.FIT_END) || (localScaleType == ScaleType.FIT_START) || (localScaleType == ScaleType.MATRIX))
            throw new RuntimeException("Image in CropImageView must be in center");
        mDensity = getResources().getDisplayMetrics().density;
        mLineWidth = getResources().getDimension(R.dimen.img_line_width);
        mLineColor = getResources().getColor(R.color.theme_color);
        mMagnifierCrossColor = getResources().getColor(R.color.theme_color);
        rect = new RectF();
        initPaints();
    }


    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Dropping the snapshot makes drawMagnifier rebuild it from the new bitmap on the next
        // drag; otherwise it would keep showing the previous image.
        mShapeDrawable = null;    // 重置放大镜

    }

    // 设置图片
    public void setImageToCrop(Bitmap bitmap) {
        setImageBitmap(bitmap);
        // 用保存的坐标重置点的位置
        mCropPoint = getFullImgCropPoints();
        invalidate();
    }

    // 获取点
    public Point[] getCropPoints() {
        return mCropPoint;
    }

    // 判断是否可以裁剪，理论上4个点都能组成一个凸四边形就可以了
    public boolean canRightCrop() {
        // Treats p1p3 and p4p2 as the diagonals: the frame is convex only if each diagonal has the
        // other two corners on opposite sides. For the square (0,0),(10,0),(10,10),(0,10), the
        // first pair of side values is -100 and 100, giving the product -10000 < 0. A zero from
        // collinear points, or a crossed frame, fails.
        if (!checkPoints(mCropPoint)) return false;
        Point p1 = mCropPoint[0];
        Point p2 = mCropPoint[1];
        Point p3 = mCropPoint[2];
        Point p4 = mCropPoint[3];
        // 任意三点都不能在一条直线上，然后两个点分别在直线两边就行
        // 根据 行列式/向量的叉乘 得到的数如果`符号一样`那么就是在线的同一边
        return pointSideLine(p1, p3, p4) * pointSideLine(p1, p3, p2) < 0
                && pointSideLine(p4, p2, p1) * pointSideLine(p4, p2, p3) < 0;
    }

    // 检查点数组是否合法
    public boolean checkPoints(Point[] points) {
        return points != null && points.length == 4 && points[0] != null && points[1] != null && points[2] != null && points[3] != null;
    }

    /**
     * Returns the negated z component of the cross product of (lp2 - lp1) and (point - lp1). Its
     * sign tells which side of the line the point lies on, and 0 means collinear. Coordinates are
     * widened to long so the products cannot overflow int.
     */
    private long pointSideLine(Point lp1, Point lp2, Point point) {
        long x1 = lp1.x;
        long y1 = lp1.y;
        long x2 = lp2.x;
        long y2 = lp2.y;
        return (point.x - x1) * (y2 - y1) - (point.y - y1) * (x2 - x1);
    }

    // 获取当前位图，可能会为null
    public Bitmap getBitmap() {
        // Null when there is no drawable or it is not a BitmapDrawable. initMagnifier, the
        // rotation methods, setChangeDotState and getImgWidth use the result directly, so they
        // need a bitmap set.
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap();
        else
            return null;
    }

    private void initPaints() {
        // mPointPaint's color is switched between theme color and white inside drawPoint and
        // drawPointCenter on every draw, so the color set here is only a starting value.
        mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointPaint.setColor(getResources().getColor(R.color.theme_color));
        mPointPaint.setStrokeWidth(mLineWidth);
        mPointPaint.setStyle(Paint.Style.FILL);

        Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFillPaint.setColor(mPointFillColor);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setAlpha(mPointFillAlpha);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(mLineColor);
        mLinePaint.setStrokeWidth(mLineWidth);
        mLinePaint.setStyle(Paint.Style.STROKE);

        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaskPaint.setColor(Color.BLACK);
        mMaskPaint.setStyle(Paint.Style.FILL);

        mMagnifierPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMagnifierPaint.setColor(Color.WHITE);
        mMagnifierPaint.setStyle(Paint.Style.FILL);

        mMagnifierCrossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMagnifierCrossPaint.setColor(mMagnifierCrossColor);
        mMagnifierCrossPaint.setStyle(Paint.Style.FILL);
        mMagnifierCrossPaint.setStrokeWidth(dp2px(MAGNIFIER_CROSS_LINE_WIDTH));
    }

    // 初始化放大镜，新建一个ShapeDrawable来显示放大镜里面的内容，用mMagnifierPaint画一个圆形做底框
    private void initMagnifier() {
        int width = getWidth();
        int height = getHeight();
        // The snapshot covers the whole view, with black outside the image rectangle, so
        // drawMagnifier can translate the shader by view coordinates directly. It needs a laid-out
        // view and a bitmap drawable.
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bm);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(getBitmap(), null, new Rect(this.imgLeft, this.imgTop, this.imgLeft + imgWidth, this.imgTop + imgHeight), null);
        canvas.save();
        // CLAMP repeats the edge pixels when the magnifier reaches past the snapshot's border.
        BitmapShader bitmapShader = new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mShapeDrawable = new ShapeDrawable(new OvalShape());
        mShapeDrawable.getPaint().setShader(bitmapShader);
    }

    // 初始化图片在CropImageView中的位置
    private void initDrawableLocation() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Example: a 1080x1920 view showing a 2000x3000 bitmap at FIT_CENTER has scale 0.54,
            // giving imgWidth 1080, imgHeight 1620, imgLeft 0 and imgTop 150. Offsets come from
            // the view size rather than the matrix translation, which relies on the centering the
            // constructor enforces.
            this.getImageMatrix().getValues(mMatrixValue);
            mScaleX = mMatrixValue[Matrix.MSCALE_X];
            mScaleY = mMatrixValue[Matrix.MSCALE_Y];
            int pictureWidth = drawable.getIntrinsicWidth();
            int pictureHeight = drawable.getIntrinsicHeight();
            // imgWidth,imgHeight记录下了图片在ImageView中的长宽
            imgWidth = Math.round(pictureWidth * mScaleX);
            imgHeight = Math.round(pictureHeight * mScaleY);
            // 除以2得到图片的x,y坐标
            imgLeft = (getWidth() - imgWidth) / 2 ;
            imgTop = (getHeight() - imgHeight) / 2 ;
        }
    }

    // 真正开始绘画
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 初始化自定义的绘画信息，主要是坐标啦变换什么的
        initDrawableLocation();
        if (isLineShow) {
            drawMask(canvas);// 绘制四边形以外区域的阴影
            drawLine(canvas);// 裁剪线
            drawPoint(canvas);// 四个点和四边中点
            drawMagnifier(canvas);// 放大镜。用一个ShapeDrawable和一个圆形就能表现出来
        }
    }

    //当移动触点时绘制放大镜
    private void drawMagnifier(Canvas canvas) {
        if (movePoint != null) {
            // 首先判断放大镜是否初始化过了
            if (mShapeDrawable == null)
                initMagnifier();
            // 默认放大镜在左上角
            int magnifierX = getViewPointX(movePoint);
            int magnifierY = getViewPointY(movePoint);
            // The radius is an eighth of the view width after integer division: 1080 px gives 135
            // and a 270 px magnifier. The padding leaves a rim of the white base circle around the
            // content.
            float magnifierRadius = getWidth() / 8;
            // 使用圆形，所以放大镜的长宽是一样的
            int padding = (int) dp2px(MAGNIFIER_BORDER_WIDTH);
            int magnifierSize = (int) magnifierRadius * 2;
            // 周边加一圈padding，显示白色
            mShapeDrawable.setBounds(padding, padding, magnifierSize - padding, magnifierSize - padding);
            float magnifierCenterX;
            // 防止手指指尖遮住放大镜，在某个时候要把放大镜换个位置
            double distance = getPointsDistance(magnifierX, magnifierY, 0, 0);
            if (distance < magnifierRadius * 2.5) {
                // 换到右上角
                mShapeDrawable.setBounds(getWidth() - magnifierSize + padding, padding, getWidth() - padding, magnifierSize - padding);
                magnifierCenterX = getWidth() - magnifierRadius;
            } else {
                magnifierCenterX = magnifierRadius;
            }
            canvas.drawCircle(magnifierCenterX, magnifierRadius, magnifierRadius, mMagnifierPaint);    // 这是底框，用magnifierRadius
            // The shader samples the view-sized snapshot at 1:1. Translating by radius minus the
            // handle position places the handle's pixel at canvas point (magnifierRadius,
            // magnifierRadius).
            matrix.setTranslate(magnifierRadius - magnifierX, magnifierRadius - magnifierY);
            mShapeDrawable.getPaint().getShader().setLocalMatrix(matrix);
            mShapeDrawable.draw(canvas);
            float length = dp2px(MAGNIFIER_CROSS_LINE_LENGTH);
            // 画一下定位线
            if (!isCenter) {
                canvas.drawLine(magnifierCenterX, magnifierRadius - length, magnifierCenterX, magnifierRadius + length, mMagnifierCrossPaint);
                canvas.drawLine(magnifierCenterX - length, magnifierRadius, magnifierCenterX + length, magnifierRadius, mMagnifierCrossPaint);

            } else {
                switch (cIndex) {
                    case 0:
                        canvas.drawLine(magnifierCenterX, magnifierRadius - length, magnifierCenterX, magnifierRadius, mMagnifierCrossPaint);
                        canvas.drawLine(magnifierCenterX - length, magnifierRadius, magnifierCenterX + length, magnifierRadius, mMagnifierCrossPaint);
                        break;
                    case 1:
                        canvas.drawLine(magnifierCenterX, magnifierRadius - length, magnifierCenterX, magnifierRadius + length, mMagnifierCrossPaint);
                        canvas.drawLine(magnifierCenterX, magnifierRadius, magnifierCenterX + length, magnifierRadius, mMagnifierCrossPaint);
                        break;
                    case 2:
                        canvas.drawLine(magnifierCenterX, magnifierRadius, magnifierCenterX, magnifierRadius + length, mMagnifierCrossPaint);
                        canvas.drawLine(magnifierCenterX - length, magnifierRadius, magnifierCenterX + length, magnifierRadius, mMagnifierCrossPaint);
                        break;
                    case 3:
                        canvas.drawLine(magnifierCenterX, magnifierRadius - length, magnifierCenterX, magnifierRadius + length, mMagnifierCrossPaint);
                        canvas.drawLine(magnifierCenterX - length, magnifierRadius, magnifierCenterX, magnifierRadius, mMagnifierCrossPaint);
                        break;
                }
            }
        }
    }

    private void drawMask(Canvas canvas) {
        if (mMaskAlpha <= 0)
            return;
        Path maskPath = resetPointPath();
        if (maskPath == null)
            return;
        // The separate layer is limited to the image rectangle, so DST_OUT clears only the layer's
        // dark fill and never the bitmap underneath; restoreToCount then composites the layer
        // back.
        int layerID = canvas.saveLayer(this.imgLeft, this.imgTop, this.imgLeft + imgWidth, this.imgTop + imgHeight, mMaskPaint, Canvas.ALL_SAVE_FLAG);
        mMaskPaint.setAlpha(mMaskAlpha);
        // 半透明黑色背景
        canvas.drawRect(this.imgLeft, this.imgTop, this.imgLeft + imgWidth, this.imgTop + imgHeight, mMaskPaint);
        // 设置xfermode，mode=DST_OUT
        mMaskPaint.setXfermode(mMaskXfermode);
        // Full alpha makes the cut complete, so the image shows undimmed inside the frame. The
        // xfermode is cleared afterwards because mMaskPaint is reused for the next frame's fill.
        mMaskPaint.setAlpha(0xFF);
        // 取目标图像的背景，值为背景图像*(1 - 源图像)
        canvas.drawPath(maskPath, mMaskPaint);
        mMaskPaint.setXfermode(null);
        canvas.restoreToCount(layerID);
    }

    // 绘制裁剪线
    private void drawLine(Canvas canvas) {
        // 重置一下裁剪线的path，然后画线
        Path linePath = resetPointPath();
        if (linePath != null) {
            canvas.drawPath(linePath, mLinePaint);
        }
    }

    // 绘制四个顶点和四边中点
    private void drawPoint(Canvas canvas) {
        if (!checkPoints(mCropPoint))
            return;
        for (Point point : mCropPoint) {
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            mPointPaint.setColor(getResources().getColor(R.color.theme_color));
            // Each corner is a theme-colored disc of circleOutRadius with a white disc of
            // circleRadius on top, leaving a 5 px ring.
            canvas.drawCircle(getViewPointX(point), getViewPointY(point), circleOutRadius, mPointPaint);
            mPointPaint.setColor(Color.WHITE);
            canvas.drawCircle(getViewPointX(point), getViewPointY(point), circleRadius, mPointPaint);
        }
        // Edge i joins corners i and i+1. Edge 3 is passed as corners 0 and 3, so its angle is
        // measured from corner 0 toward corner 3.
        for (int i = 0; i < 4; i++) {
            if (i == 3) {
                drawPointCenter(i, canvas, mCropPoint[0], mCropPoint[i]);
            } else {
                drawPointCenter(i, canvas, mCropPoint[i], mCropPoint[i + 1]);
            }
        }
    }

    private void drawPointCenter(int index, Canvas canvas, Point point1, Point point2) {
        canvas.save();
        float angle = calculateAngle(point1, point2);
        // z and h form the midpoint in view pixels: half the span added to the smaller coordinate.
        // For corners at (100,200) and (300,260), w = 100, z = 200 and h = 230.
        int w = Math.abs(getViewPointX(point1) - getViewPointX(point2)) / 2;
        int h = (getViewPointY(point1) > getViewPointY(point2)) ?
                getViewPointY(point2) + Math.abs(getViewPointY(point1) - getViewPointY(point2)) / 2 : getViewPointY(point1) + Math.abs(getViewPointY(point1) - getViewPointY(point2)) / 2;
        int z = (getViewPointX(point1) > getViewPointX(point2)) ? getViewPointX(point2) + w : getViewPointX(point1) + w;
        rect.left = z - centerWidth / 2;
        rect.top = h - centerHeight / 2;
        rect.right = z + centerWidth / 2;
        rect.bottom = h + centerHeight / 2;
        mPointPaint.setColor(getResources().getColor(R.color.theme_color));
        // Rotating about the bar's center aligns it with the edge; the following restore keeps the
        // rotation from affecting later drawing.
        canvas.rotate(angle, rect.centerX(), rect.centerY());
        canvas.drawRoundRect(rect, circleOutRadius, circleOutRadius, mPointPaint);
        canvas.restore();
        canvas.save();
        // The white inner bar is inset on every side by circleOutRadius - circleRadius (5 px),
        // matching the ring of the corner handles.
        rect.left = rect.left + circleOutRadius - circleRadius;
        rect.top = rect.top + circleOutRadius - circleRadius;
        rect.right = rect.right - (circleOutRadius - circleRadius);
        rect.bottom = rect.bottom - (circleOutRadius - circleRadius);
        mPointPaint.setColor(Color.WHITE);
        canvas.rotate(angle, rect.centerX(), rect.centerY());
        canvas.drawRoundRect(rect, circleOutRadius, circleOutRadius, mPointPaint);
        canvas.restore();
        if (mCropCenterPoint == null) {
            mCropCenterPoint = new Point[4];
        }
        // 中点保存为图片坐标
        if (mCropCenterPoint[index] == null)
            mCropCenterPoint[index] = new Point((int) ((z - imgLeft) / mScaleX), (int) ((h - imgTop) / mScaleY));
        else {
            mCropCenterPoint[index].x = (int) ((z - imgLeft) / mScaleX);
            mCropCenterPoint[index].y = (int) ((h - imgTop) / mScaleY);
        }
    }

    /**
     * atan2 gives degrees in (-180, 180], and negative values are shifted into [0, 360). A delta
     * of (200, 60) gives about 16.7 degrees, and edge 3 going straight down gives 90. The angle
     * uses bitmap coordinates, so it matches the screen angle when mScaleX equals mScaleY.
     */
    private float calculateAngle(Point point1, Point point2) {
        float deltaY = point2.y - point1.y;
        float deltaX = point2.x - point1.x;
        float angle = (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
        return angle < 0 ? 360 + angle : angle;
    }

    // 当手指触摸屏幕时，调用此方法，处理拖动事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // 手指触摸屏幕时，获取当前手指靠近的点
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Corners are tested first, so a corner wins when a corner handle and an edge
                // handle are both in reach. If neither is hit, the event is not consumed and goes
                // to the superclass.
                movePoint = getNearbyPoint(event);
                if (movePoint == null) {
                    movePoint = getNearbyPointHV(event);
                }
                if (movePoint != null || isCenter)
                    result = true;
                break;
            // 手指离开屏幕时，取消
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Commits the frame into m_lineX and m_lineY, which therefore need at least four
                // entries. listener is called without a null check, so setOnResetDotListener must
                // be called before the first drag ends.
                isCenter = false;
                movePoint = null;
                result = true;
                listener.setReset(true);
                for (int i = 0; i < mCropPoint.length; i++) {
                    m_lineX[i] = mCropPoint[i].x;
                    m_lineY[i] = mCropPoint[i].y;
                }
                if (cropPagerListener != null) {
                    cropPagerListener.onDragEnd();
                }
                break;
            // 手指滑动屏幕，更改点坐标
            case MotionEvent.ACTION_MOVE:
                // The isCenter value from ACTION_DOWN selects the edge path or the corner path;
                // toImagePointSize ignores a null movePoint.
                if (isCenter) {
                    toHVPointSize(movePoint, event);
                } else {
                    toImagePointSize(movePoint, event);
                }
                result = true;
                break;
            // 其它事件，默认为自己处理
            default:
                result = true;
                break;
        }
        // 重绘
        invalidate();
        // onDragCrop receives whether this view consumed the event, for every action, after the
        // redraw has been requested.
        if (cropPagerListener != null) {
            cropPagerListener.onDragCrop(result);
        }
        return result || super.onTouchEvent(event);
    }

    // 获取点附近的点，在某个点的附近就给它返回
    private Point getNearbyPoint(MotionEvent event) {

        // 有一个不合法就直接返回
        if (!checkPoints(mCropPoint))
            return null;
        float x = event.getX();
        float y = event.getY();
        // nIndex is the loop variable itself, so after a hit it holds the corner index that
        // toImagePointSize reads. The hit radius is 20 dp, for example 60 px at density 3.
        for (nIndex = 0; nIndex < 4; nIndex++) {
            int viewPointX = getViewPointX(mCropPoint[nIndex]);
            int viewPointY = getViewPointY(mCropPoint[nIndex]);
            // 两点距离，指尖范围内都给返回
            if (Math.sqrt(Math.pow(x - viewPointX, 2) + Math.pow(y - viewPointY, 2)) < dp2px(20)) {
                return mCropPoint[nIndex];
            }
        }
        return null;
    }

    // 获取中间点
    private Point getNearbyPointHV(MotionEvent event) {
        // mCropCenterPoint exists only after drawPointCenter has run, so edge handles cannot be
        // hit before the frame has been drawn once.
        if (!checkPoints(mCropCenterPoint))
            return null;
        float x = event.getX();
        float y = event.getY();
        for (cIndex = 0; cIndex < 4; cIndex++) {
            int viewPointX = getViewPointX(mCropCenterPoint[cIndex]);
            int viewPointY = getViewPointY(mCropCenterPoint[cIndex]);
            // 两点距离，指尖范围内都给返回
            if (Math.sqrt(Math.pow(x - viewPointX, 2) + Math.pow(y - viewPointY, 2)) < dp2px(20)) {
                // isCenter is rewritten on every iteration, so it ends true only on a hit and
                // false after four misses.
                isCenter = true;
                return mCropCenterPoint[cIndex];
            } else {
                isCenter = false;
            }
        }
        return null;
    }

    /**
     * Moves a whole edge. The finger is clamped to the image, and nearyBy is set to the nearer
     * coordinate of the opposite edge's corners. setCenterSize then shifts the edge's two corners
     * along one axis. The midpoint is set to the finger position afterwards, but drawPointCenter
     * recomputes it from the corners on the next draw.
     */
    private void toHVPointSize(Point point, MotionEvent event) {
        int viewX = (int) event.getX();
        int viewY = (int) event.getY();
        // 不能超出图片
        viewX = Math.min(Math.max(viewX, imgLeft), imgLeft + imgWidth);
        viewY = Math.min(Math.max(viewY, imgTop), imgTop + imgHeight);
        switch (cIndex) {
            case 0:
                nearyBy = Math.min(getViewPointY(mCropPoint[2]), getViewPointY(mCropPoint[3]));
                setCenterSize(false, viewY, 0, 1);
                break;

            case 1:
                nearyBy = Math.max(getViewPointX(mCropPoint[0]), getViewPointX(mCropPoint[3]));
                setCenterSize(true, viewX, 1, 2);
                break;

            case 2:
                nearyBy = Math.max(getViewPointY(mCropPoint[0]), getViewPointY(mCropPoint[1]));
                setCenterSize(false, viewY, 2, 3);
                break;
            case 3:
                nearyBy = Math.min(getViewPointX(mCropPoint[1]), getViewPointX(mCropPoint[2]));
                setCenterSize(true, viewX, 3, 0);
                break;
        }
        point.x = (int) ((viewX - imgLeft) / mScaleX);
        point.y = (int) ((viewY - imgTop) / mScaleY);
    }

    /**
     * Keeps each corner at least smallXY (20 px) from the corners across from it on each axis;
     * corner 0 must stay left of corners 1 and 2 and above corners 3 and 2. Example: dragging
     * corner 0 to x = 500, with corner 1 at 400 and corner 2 at 450, caps x at 380, which then
     * passes the second test.
     */
    private void toImagePointSize(Point point, MotionEvent event) {
        if (point != null) {
            int viewX = (int) event.getX();
            int viewY = (int) event.getY();
            int smallXY = (int) circleOutRadius;
            switch (nIndex) {
                case 0:
                    if (viewX > getViewPointX(mCropPoint[1]) - smallXY) {
                        viewX = getViewPointX(mCropPoint[1]) - smallXY;
                    }
                    if (viewY > getViewPointY(mCropPoint[3]) - smallXY) {
                        viewY = getViewPointY(mCropPoint[3]) - smallXY;
                    }
                    if (viewY > getViewPointY(mCropPoint[2]) - smallXY) {
                        viewY = getViewPointY(mCropPoint[2]) - smallXY;
                    }
                    if (viewX > getViewPointX(mCropPoint[2]) - smallXY) {
                        viewX = getViewPointX(mCropPoint[2]) - smallXY;
                    }
                    break;
                case 1:
                    if (viewX < getViewPointX(mCropPoint[0]) + smallXY) {
                        viewX = getViewPointX(mCropPoint[0]) + smallXY;
                    }
                    if (viewY > getViewPointY(mCropPoint[2]) - smallXY) {
                        viewY = getViewPointY(mCropPoint[2]) - smallXY;
                    }
                    if (viewY > getViewPointY(mCropPoint[3]) - smallXY) {
                        viewY = getViewPointY(mCropPoint[3]) - smallXY;
                    }
                    if (viewX < getViewPointX(mCropPoint[3]) + smallXY) {
                        viewX = getViewPointX(mCropPoint[3]) + smallXY;
                    }
                    break;
                case 2:
                    if (viewX < getViewPointX(mCropPoint[3]) + smallXY) {
                        viewX = getViewPointX(mCropPoint[3]) + smallXY;
                    }
                    if (viewY < getViewPointY(mCropPoint[1]) + smallXY) {
                        viewY = getViewPointY(mCropPoint[1]) + smallXY;
                    }
                    if (viewY < getViewPointY(mCropPoint[0]) + smallXY) {
                        viewY = getViewPointY(mCropPoint[0]) + smallXY;
                    }
                    if (viewX < getViewPointX(mCropPoint[0]) + smallXY) {
                        viewX = getViewPointX(mCropPoint[0]) + smallXY;
                    }
                    break;
                case 3:
                    if (viewX > getViewPointX(mCropPoint[2]) - smallXY) {
                        viewX = getViewPointX(mCropPoint[2]) - smallXY;
                    }
                    if (viewY < getViewPointY(mCropPoint[0]) + smallXY) {
                        viewY = getViewPointY(mCropPoint[0]) + smallXY;
                    }
                    if (viewY < getViewPointY(mCropPoint[1]) + smallXY) {
                        viewY = getViewPointY(mCropPoint[1]) + smallXY;
                    }
                    if (viewX > getViewPointX(mCropPoint[1]) - smallXY) {
                        viewX = getViewPointX(mCropPoint[1]) - smallXY;
                    }
                    break;
            }
            // 不能超出图片
            viewX = Math.min(Math.max(viewX, imgLeft), imgLeft + imgWidth);
            viewY = Math.min(Math.max(viewY, imgTop), imgTop + imgHeight);
            // view坐标转换为图片坐标
            point.x = (int) ((viewX - imgLeft) / mScaleX);
            point.y = (int) ((viewY - imgTop) / mScaleY);
        }
    }

    /**
     * round is the finger coordinate on the moving axis, and enter is half the current spread of
     * the two corners on that axis. The edge therefore keeps its tilt, with its midpoint at round.
     * Example: corners at view y 100 and 140 give enter 20, and round 200 puts the lower corner at
     * 220 and the upper at 180.
     */
    private void setCenterSize(boolean isX, float round, int start, int end) {
        float enter = 0;
        if (isX) {
            int offsetX = Math.abs(getViewPointX(mCropPoint[start]) - getViewPointX(mCropPoint[end])) / 2;
            // The move is dropped, leaving both corners untouched, if the edge would come within 2
            // * circleOutRadius (40 px) of nearyBy. The right edge (start 1) must stay right of
            // it, and the left edge (start 3) left of it.
            if (start == 1) {
                if (round - offsetX < nearyBy + circleOutRadius * 2) {
                    return;
                }
            } else if (start == 3) {
                if (round + offsetX > nearyBy - circleOutRadius * 2) {
                    return;
                }
            }
            enter = offsetX;
            // Where the shifted edge would leave the image, only the corner still inside moves, to
            // round ± enter. The other corner keeps its last position, so the edge's tilt changes
            // at the border.
            if (round - enter < imgLeft) {
                if (getViewPointX(mCropPoint[start]) > getViewPointX(mCropPoint[end])) {
                    mCropPoint[start].x = (int) (((round + enter) - imgLeft) / mScaleX);
                } else {
                    mCropPoint[end].x = (int) (((round + enter) - imgLeft) / mScaleX);
                }
            } else if (round + enter > imgLeft + imgWidth) {
                if (getViewPointX(mCropPoint[start]) > getViewPointX(mCropPoint[end])) {
                    mCropPoint[end].x = (int) (((round - enter) - imgLeft) / mScaleX);
                } else {
                    mCropPoint[start].x = (int) (((round - enter) - imgLeft) / mScaleX);
                }
            } else {
                if (getViewPointX(mCropPoint[start]) > getViewPointX(mCropPoint[end])) {
                    mCropPoint[start].x = (int) (((round + enter) - imgLeft) / mScaleX);
                    mCropPoint[end].x = (int) (((round - enter) - imgLeft) / mScaleX);
                } else {
                    mCropPoint[start].x = (int) (((round - enter) - imgLeft) / mScaleX);
                    mCropPoint[end].x = (int) (((round + enter) - imgLeft) / mScaleX);
                }
            }
        } else {
            int offsetY = Math.abs(getViewPointY(mCropPoint[start]) - getViewPointY(mCropPoint[end])) / 2;
            // The same limit applies vertically: the top edge (start 0) must stay 40 px above
            // nearyBy, and the bottom edge (start 2) 40 px below it.
            if (start == 0) {
                if (round + offsetY > nearyBy - circleOutRadius * 2) {
                    return;
                }
            } else if (start == 2) {
                if (round - offsetY < nearyBy + circleOutRadius * 2) {
                    return;
                }
            }
            enter = offsetY;
            if (round - enter < imgTop) {
                if (getViewPointY(mCropPoint[start]) > getViewPointY(mCropPoint[end])) {
                    mCropPoint[start].y = (int) (((round + enter) - imgTop) / mScaleY);
                } else {
                    mCropPoint[end].y = (int) (((round + enter) - imgTop) / mScaleY);
                }
            } else if (round + enter > imgTop + imgHeight) {
                if (getViewPointY(mCropPoint[start]) > getViewPointY(mCropPoint[end])) {
                    mCropPoint[end].y = (int) (((round - enter) - imgTop) / mScaleY);
                } else {
                    mCropPoint[start].y = (int) (((round - enter) - imgTop) / mScaleY);
                }
            } else {
                if (getViewPointY(mCropPoint[start]) > getViewPointY(mCropPoint[end])) {
                    mCropPoint[start].y = (int) (((round + enter) - imgTop) / mScaleY);
                    mCropPoint[end].y = (int) (((round - enter) - imgTop) / mScaleY);
                } else {
                    mCropPoint[start].y = (int) (((round - enter) - imgTop) / mScaleY);
                    mCropPoint[end].y = (int) (((round + enter) - imgTop) / mScaleY);
                }
            }

        }
    }

    // 图片坐标转换为view中的X坐标

    private int getViewPointX(Point point) {
        // Computes imgLeft + x * mScaleX, truncated: with imgLeft 0 and scale 0.54, bitmap x 1000
        // maps to 540. It is only valid after initDrawableLocation has run for the current layout.
        return (int) (this.imgLeft + point.x * mScaleX);
    }

    // 图片坐标转换为view中的Y坐标

    private int getViewPointY(Point point) {
        return (int) (this.imgTop + point.y * mScaleY);
    }

    // dp单位转px单位

    private float dp2px(float dp) {
        return dp * mDensity;
    }

    // 用m_lineX、m_lineY生成四个裁剪点

    private Point[] getFullImgCropPoints() {
        // m_lineX and m_lineY must each hold at least four entries here.
        Point[] cropPoints = new Point[4];
        cropPoints[0] = new Point(m_lineX[0], m_lineY[0]);
        cropPoints[1] = new Point(m_lineX[1], m_lineY[1]);
        cropPoints[2] = new Point(m_lineX[2], m_lineY[2]);
        cropPoints[3] = new Point(m_lineX[3], m_lineY[3]);
        return cropPoints;
    }

    // 重绘点之间的连线

    private Path resetPointPath() {
        // Joins the corners in index order 0-1-2-3 and closes back to 0, so the outline and mask
        // form a simple quadrilateral only while the points keep that order. It returns null when
        // any corner is null, and drawMask and drawLine then skip drawing.
        if (!checkPoints(mCropPoint))
            return null;
        mPointLinePath.reset();
        Point point1 = mCropPoint[0];
        Point point2 = mCropPoint[1];
        Point point3 = mCropPoint[2];
        Point point4 = mCropPoint[3];
        mPointLinePath.moveTo(getViewPointX(point1), getViewPointY(point1));
        mPointLinePath.lineTo(getViewPointX(point2), getViewPointY(point2));
        mPointLinePath.lineTo(getViewPointX(point3), getViewPointY(point3));
        mPointLinePath.lineTo(getViewPointX(point4), getViewPointY(point4));
        mPointLinePath.close();
        return mPointLinePath;
    }

    // 以Xs，Ys重置点

    public void setLineXY(int[] Xs, int[] Ys) {
        // mCropPoint is not changed here; it takes these values only when setImageToCrop or
        // setChangeDotState(true) copies them.
        PointBean pointBean = PointUtil.sortRectCorners(Xs, Ys);
        setmPoint(pointBean.getLineX(), pointBean.getLineY());
    }

    public void setmPoint(int[] Xs, int[] Ys) {
        // Stores the array references themselves, so later writes from touch-up, rotation and
        // setChangeDotState land in the caller's arrays.
        this.m_lineX = Xs;
        this.m_lineY = Ys;
    }

    private double getPointsDistance(int x, int y, int mx, int my) {
        return Math.sqrt(Math.pow(x - mx, 2) + Math.pow(y - my, 2));
    }

    public void setLeftRotation() {
        // Uses the rotated bitmap's height, which equals the old width, for the point remapping.
        Bitmap bitmap = revolveBitmap(getBitmap(), -90);
        setImageBitmap(bitmap);
        rotateLeft90(bitmap.getHeight());
        invalidate();
    }

    public void setRightRotation() {
        Bitmap bitmap = revolveBitmap(getBitmap(), 90);
        setImageBitmap(bitmap);
        rotateRight90(bitmap.getWidth());
        invalidate();
    }

    /**
     * Rotates by 90 times direction degrees and adds the same count to orientationTag; any
     * direction outside 1 to 3 rotates by 0. Only the bitmap changes here: mCropPoint, m_lineX and
     * m_lineY keep their values.
     */
    public void setDirection(int direction) {
        int degree = 0;
        switch (direction) {
            case 0:
                break;
            case 1:
                orientationTag += 1;
                degree = 90;
                break;
            case 2:
                orientationTag += 2;
                degree = 180;
                break;
            case 3:
                orientationTag += 3;
                degree = 270;
                break;
        }
        Bitmap bitmap = revolveBitmap(getBitmap(), degree);
        setImageBitmap(bitmap);
        invalidate();
    }

    /**
     * Maps (x, y) to (width - y, x), where width is the new bitmap width (the old height), and
     * makes the old bottom-left corner corner 0. Example: an old 400x300 bitmap's corner 3 at
     * (0,300) becomes (0,0). The first copy into m_lineX/m_lineY keeps the reads independent of
     * the in-place writes, and the last copy makes them hold the rotated frame.
     */
    private void rotateRight90(int width) {
        orientationTag += 1;
        for (int i = 0; i < mCropPoint.length; i++) {
            m_lineX[i] = mCropPoint[i].x;
            m_lineY[i] = mCropPoint[i].y;
        }
        mCropPoint[0].x = width - m_lineY[3];
        mCropPoint[0].y = m_lineX[3];
        mCropPoint[1].x = width - m_lineY[0];
        mCropPoint[1].y = m_lineX[0];
        mCropPoint[2].x = width - m_lineY[1];
        mCropPoint[2].y = m_lineX[1];
        mCropPoint[3].x = width - m_lineY[2];
        mCropPoint[3].y = m_lineX[2];
        for (int i = 0; i < mCropPoint.length; i++) {
            m_lineX[i] = mCropPoint[i].x;
            m_lineY[i] = mCropPoint[i].y;
        }
    }

    /**
     * Maps (x, y) to (y, height - x), where height is the new bitmap height (the old width), and
     * makes the old top-right corner corner 0. Example: an old 400x300 bitmap's corner 1 at
     * (400,0) becomes (0,0). m_lineX/m_lineY snapshot the points before and after, as in
     * rotateRight90.
     */
    private void rotateLeft90(int height) {
        orientationTag -= 1;
        for (int i = 0; i < mCropPoint.length; i++) {
            m_lineX[i] = mCropPoint[i].x;
            m_lineY[i] = mCropPoint[i].y;
        }
        mCropPoint[0].x = m_lineY[1];
        mCropPoint[0].y = height - m_lineX[1];
        mCropPoint[1].x = m_lineY[2];
        mCropPoint[1].y = height - m_lineX[2];
        mCropPoint[2].x = m_lineY[3];
        mCropPoint[2].y = height - m_lineX[3];
        mCropPoint[3].x = m_lineY[0];
        mCropPoint[3].y = height - m_lineX[0];
        for (int i = 0; i < mCropPoint.length; i++) {
            m_lineX[i] = mCropPoint[i].x;
            m_lineY[i] = mCropPoint[i].y;
        }
    }

    /*旋转位图*/
    public Bitmap revolveBitmap(Bitmap oldbitmap, int angle) {
        int imgHeight = oldbitmap.getHeight();
        int imgWidth = oldbitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        // With filtering on, the result is sized to the rotated bounds, so a turn of plus or minus
        // 90 swaps width and height, which the rotation methods rely on.
        return Bitmap.createBitmap(oldbitmap, 0, 0, imgWidth, imgHeight, matrix, true);
    }

    public int getOrientationTag() {
        return orientationTag;
    }

    /**
     * Switching to the full frame first saves the current corners into m_lineX and m_lineY, so the
     * next toggle restores them. The full frame is (0,0), (width,0), (width,height), (0,height) in
     * bitmap pixels. postInvalidate allows calls from outside the UI thread.
     */
    public void setChangeDotState() {
        isDefultDot = !isDefultDot;
        if (isDefultDot) {   //默认Crop
            for (int i = 0; i < mCropPoint.length; i++) {
                mCropPoint[i].x = m_lineX[i];
                mCropPoint[i].y = m_lineY[i];
            }
        } else {
            for (int k = 0; k < mCropPoint.length; k++) {
                m_lineX[k] = mCropPoint[k].x;
                m_lineY[k] = mCropPoint[k].y;
            }
            int width = getBitmap().getWidth();
            int height = getBitmap().getHeight();
            mCropPoint[0].x = 0;
            mCropPoint[0].y = 0;
            mCropPoint[1].x = width;
            mCropPoint[1].y = 0;
            mCropPoint[2].x = width;
            mCropPoint[2].y = height;
            mCropPoint[3].x = 0;
            mCropPoint[3].y = height;
        }
        postInvalidate();
    }

    /**
     * Like the toggle, but the caller names the target and isDefultDot is left unchanged. Two
     * false calls in a row save the full frame over the earlier backup.
     */
    public void setChangeDotState(boolean isReset) {
        if (isReset) {   //默认Crop
            for (int i = 0; i < mCropPoint.length; i++) {
                mCropPoint[i].x = m_lineX[i];
                mCropPoint[i].y = m_lineY[i];
            }
        } else {
            for (int k = 0; k < mCropPoint.length; k++) {
                m_lineX[k] = mCropPoint[k].x;
                m_lineY[k] = mCropPoint[k].y;
            }
            int width = getBitmap().getWidth();
            int height = getBitmap().getHeight();
            mCropPoint[0].x = 0;
            mCropPoint[0].y = 0;
            mCropPoint[1].x = width;
            mCropPoint[1].y = 0;
            mCropPoint[2].x = width;
            mCropPoint[2].y = height;
            mCropPoint[3].x = 0;
            mCropPoint[3].y = height;
        }
        postInvalidate();
    }

    public void setIsLineShow(boolean isLineShow) {
        this.isLineShow = isLineShow;
        // Hiding the frame also resets it to the whole bitmap after saving the current corners, so
        // setChangeDotState(true) can bring them back.
        if (!isLineShow) {
            setChangeDotState(false);
        }
        invalidate();
    }


    /**
     * Bitmap pixel size, the coordinate space of the crop points, as opposed to the on-screen
     * imgWidth and imgHeight.
     */
    public int getImgWidth() {
        return getBitmap().getWidth();
    }

    public int getImgHeight() {
        return getBitmap().getHeight();
    }


    public void setOnResetDotListener(OnResetDotInterface paramOnResetDotInterface) {
        this.listener = paramOnResetDotInterface;
    }

    // 拖动结束时回调，通知裁剪点已改变
    public interface OnResetDotInterface {
        /**
         * This class passes true on every ACTION_UP and ACTION_CANCEL, after the corners are
         * committed.
         */
        void setReset(boolean paramBoolean);
    }

    private CropPagerListener cropPagerListener;

    /**
     * onDragCrop fires on every touch event and onDragEnd on up or cancel; null disables both.
     */
    public void setDragStateListener(CropPagerListener cropPagerListener) {
        this.cropPagerListener = cropPagerListener;
    }

}
