/*
 * Draws a detected quadrilateral over a camera preview and animates it between successive
 * detections. setLine maps four corners from raw image coordinates into view coordinates,
 * mirroring x. The first valid result becomes the baseline, and each later one starts a
 * ValueAnimator from the previous corners to the new ones. Each animation frame interpolates the
 * corners into currentPoints and rebuilds currentPath, which onDraw strokes. When isMaks is set,
 * onDraw also shades the four regions outside the quad. Because onDraw records the view size that
 * setLine needs, nothing is mapped until the view has drawn once.
 */
package com.minovel.scantreasure.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.minovel.scantreasure.R;

import java.util.Arrays;

public class DetectView extends View {

    public Path currentPath;
    /**
     * Corner order in view space, as the mask paths use it: 0 top-left, 1 top-right, 2
     * bottom-right, 3 bottom-left.
     */
    private PointF[] startPoints = new PointF[4];
    private PointF[] endPoints = new PointF[4];
    private PointF[] currentPoints = new PointF[4];
    private PointF[] lastPoint = new PointF[4];

    private Paint rectPaint;
    private Paint maskPaint;
    private Path topPath;
    private Path leftPath;
    private Path rightPath;


    private ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float progress;
    /**
     * Starts at -1 so the first update frame is never treated as a repeat.
     */
    private float progress2 = -1f;
    private Handler handler;

    //视图的宽度和高度，在绘制时才能获取
    private int width = 0;
    private int height = 0;
    /**
     * 每次转换所需要的时间
     */
    private int animationDuration = 100;

    private int mLineX[];
    private int mLineY[];
    /**
     * Corners of the last settled quad; null until the first valid setLine.
     */
    private int mLineX_old[];
    private int mLineY_old[];
    public DetectView(Context context) {
        super(context);
    }

    public DetectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public DetectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mLineX = new int[4];
        this.mLineY = new int[4];
        float strokeWidth = getResources().getDimension(R.dimen.camera_rect_lint_width);

        maskPaint = new Paint();
        rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int color = getResources().getColor(R.color.theme_color);
        rectPaint.setColor(color);
        rectPaint.setStrokeWidth(strokeWidth);
        rectPaint.setStyle(Paint.Style.STROKE);

        topPath = new Path();
        leftPath = new Path();
        currentPath = new Path();
        rightPath = new Path();

        handler = new Handler(Looper.getMainLooper());

        for (int i = 0; i < 4; i++) {
            currentPoints[i] = new PointF();
            lastPoint[i] = new PointF();
            startPoints[i] = new PointF();
            endPoints[i] = new PointF();
        }

        initTransition(animationDuration);
    }

    private boolean isOk = false;

    /**
     * Both arrays need at least four entries, and rawWidth and rawHeight must be nonzero. A result
     * counts as invalid when the view has not drawn yet or the quad is degenerate. A result that
     * arrives while an animation runs is dropped.
     */
    public void setLine(int[] borderY, int[] borderX, int rawHeight, int rawWidth) {

        if (borderY == null || borderX == null) {
            return;
        }

        final int currentWidth = width;
        final int currentHeight = height;
        if (currentWidth == 0 || currentHeight == 0 || borderY[0] == borderY[3] || borderX[2] == borderX[0]) {

            // Five invalid results in a row reset the count and hide the quad; postInvalidate lets
            // this be requested off the UI thread.
            count++;
            if (count == 5) {
                count = 0;
                isOk = false;
                postInvalidate();
            }
            return;
        }

        if (isAnimating){
            return;
        }

        // Any valid result restarts the miss count.
        count = 0;
        // View corner i takes raw index (i+3)%4, x mirrored. Example: rawWidth 1000, view width
        // 500, borderX[3] 200 gives (800*500)/1000 = 400. For y, borderY[3] 300, rawHeight 1000,
        // height 800 gives 240. The integer math truncates.
        mLineX[0] = (rawWidth - borderX[3]) * currentWidth / rawWidth;
        mLineY[0] = borderY[3] * currentHeight / rawHeight;
        mLineX[1] = (rawWidth - borderX[0]) * currentWidth / rawWidth;
        mLineY[1] = borderY[0] * currentHeight / rawHeight;
        mLineX[2] = (rawWidth - borderX[1]) * currentWidth / rawWidth;
        mLineY[2] = borderY[1] * currentHeight / rawHeight;
        mLineX[3] = (rawWidth - borderX[2]) * currentWidth / rawWidth;
        mLineY[3] = borderY[2] * currentHeight / rawHeight;

         isOk = true;

        // The first valid result only becomes the baseline; currentPath stays empty until the next
        // result animates.
        if(mLineX_old ==null||mLineY_old==null){
            mLineX_old = Arrays.copyOf(mLineX, mLineX.length);
            mLineY_old = Arrays.copyOf(mLineY, mLineY.length);
            return;
        }

        // The transition runs from the stored baseline to the corners just mapped.
        for (int i = 0; i < mLineY_old.length; i++) {
            startPoints[i].x=mLineX_old[i];
            startPoints[i].y=mLineY_old[i];
        }
        for (int i = 0; i < mLineX.length; i++) {
            endPoints[i].x=mLineX[i];
            endPoints[i].y=mLineY[i];
        }
             startTransition(animationDuration);

    }

    private int count = 0;

    @Override
    public void onDraw(Canvas canvas) {
        // setLine scales against this size, which stays 0 until the first draw.
        width=getWidth();
        height=getHeight();
        if (!isOk)
            return;
        drawAround(canvas,width,height);

    }


    /**
     * The masks cover the area between each view edge and the matching side of the quad.
     */
    private void drawAround(Canvas canvas,int currentWidth,int currentHeight) {
        canvas.drawPath(currentPath, rectPaint);
        if (!isMaks)return ;
        // Black with alpha 0x88, so the preview shows through dimmed.
        maskPaint.setColor(0x88000000);

        topPath = new Path();
        topPath.moveTo(0, 0);
        topPath.lineTo(currentWidth, 0);
        topPath.lineTo(currentPoints[1].x, currentPoints[1].y);
        topPath.lineTo(currentPoints[0].x, currentPoints[0].y);
        topPath.close();
        canvas.drawPath(topPath, maskPaint);

        leftPath = new Path();
        leftPath.moveTo(0, 0);
        leftPath.lineTo(currentPoints[0].x, currentPoints[0].y);
        leftPath.lineTo(currentPoints[3].x, currentPoints[3].y);
        leftPath.lineTo(0, currentHeight);
        leftPath.close();
        canvas.drawPath(leftPath, maskPaint);

        rightPath = new Path();
        rightPath.moveTo(currentPoints[1].x, currentPoints[1].y);
        rightPath.lineTo(currentWidth, 0);
        rightPath.lineTo(currentWidth, currentHeight);
        rightPath.lineTo(currentPoints[2].x, currentPoints[2].y);
        rightPath.close();
        canvas.drawPath(rightPath, maskPaint);

        Path path = new Path();
        path.moveTo(0, currentHeight);
        path.lineTo(currentPoints[3].x, currentPoints[3].y);
        path.lineTo(currentPoints[2].x, currentPoints[2].y);
        path.lineTo(currentWidth, currentHeight);
        path.close();
        canvas.drawPath(path, maskPaint);

    }

    private void initTransition(int animationDuration) {
        animator.setDuration(animationDuration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The corners just reached become the start of the next transition; setLine cannot
                // change them mid-animation, because it returns early while isAnimating is set.
                if(!Arrays.equals(mLineX, mLineX_old)){//动画执行过程中又收到了变换的数据
                    mLineX_old = Arrays.copyOf(mLineX, mLineX.length);
                    mLineY_old = Arrays.copyOf(mLineY, mLineY.length);
                }
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.addUpdateListener(animation -> {
            progress = (Float) animation.getAnimatedValue();
            // Skips frames whose animated value equals the last one handled.
            if (progress == progress2) return;
            interpolatePeaks(currentPath);
            progress2 = progress;
            for (int i = 0; i < currentPoints.length; i++) {
                // Stores a new copy of each corner after every frame.
                lastPoint[i] = new PointF(currentPoints[i].x, currentPoints[i].y);
            }
            invalidate();
        });
    }

    /**
     * Volatile so the flag cleared in the animator's end callback is seen by setLine, even if
     * setLine runs on another thread.
     */
    private volatile boolean isAnimating = false;

   public void startTransition(int duration) {
        this.animationDuration = duration;
        isAnimating = true;

       // Posting to the main looper starts the animator on the UI thread, whichever thread called
       // this.
       handler.post(new Runnable() {
           @Override
           public void run() {
               animator.start();
           }
       });
    }

    /**
     * True when the centroid moved 10 px or more between the start and end corners.
     */
    private boolean calculateDuration() {
        double center = getCenter(startPoints, endPoints);
        Log.e("calculateDuration", center + "");
        return !(center < 10);
    }

    private void interpolatePeaks(Path path) {
        path.reset();
        for (int i = 0; i < 4; i++) {
            // Linear interpolation on the eased progress: start x 100, end x 200, progress 0.25
            // gives 125.
            currentPoints[i].x = startPoints[i].x * (1 - progress) + endPoints[i].x * progress;
            currentPoints[i].y = startPoints[i].y * (1 - progress) + endPoints[i].y * progress;
        }

        path.moveTo(currentPoints[0].x,currentPoints[0].y);
        for (int i = 1; i < 4; i++) {
            path.lineTo(currentPoints[i].x, currentPoints[i].y);
        }
        path.close();

    }

    private boolean isMaks;

    /**
     * Averages each four-point array and returns the straight-line distance between the two
     * averages; the divisor is always 4.
     */
    public double getCenter(PointF[] start, PointF[] end) {

        float start_x = 0;
        float start_y = 0;
        float end_x = 0;
        float end_y = 0;

        for (PointF tempPoint : start) {
            start_x += tempPoint.x;
            start_y += tempPoint.y;

        }

        PointF startCenter = new PointF(start_x / 4, start_y / 4);

        for (PointF tempPoint : end) {
            end_x += tempPoint.x;
            end_y += tempPoint.y;
        }

        PointF endCenter = new PointF(end_x / 4, end_y / 4);

        double x = (double) startCenter.x - (double) endCenter.x;
        double y = (double) startCenter.y - (double) endCenter.y;

        return Math.sqrt(x * x + y * y);
    }


}
