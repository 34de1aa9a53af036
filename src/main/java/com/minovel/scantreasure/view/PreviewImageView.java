/*
 * Shows a bitmap scaled to fit a 3:4 box and centered in it, then outlines a four-corner area and
 * dims everything outside it. setImagebitmap supplies the image and setRectXY the corners, and
 * setRectXY triggers a redraw. onMeasure fixes the view size and the fit scale, and onDraw uses
 * both. onDraw moves and scales the canvas first, so the outline and mask are drawn in bitmap
 * pixel coordinates.
 */
package com.minovel.scantreasure.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class PreviewImageView extends View {
    private int viewWidth;
    private int viewHeight;
    private Bitmap ytBitmap;
    /**
     * Fit factor set in onMeasure and applied in onDraw; it maps bitmap pixels to view pixels.
     */
    private float scaleCanvas = 1;
    /**
     * Corner coordinates already divided by 4; null until setRectXY runs, and onDraw skips the
     * mask while either array is null.
     */
    private int[] mLineX;
    private int[] mLineY;
    private final int lineColor = 0xff18c1d7;
    private final int maskColor = 0x88333333;
    private boolean isTransform = true;
    private Path rectPath, topPath, leftPath, rightPath, bottomPath;
    private Paint linePaint, maskPaint;

    public PreviewImageView(Context context) {
        this(context, null);
    }

    public PreviewImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PreviewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(5f);
        linePaint.setStyle(Paint.Style.STROKE);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(maskColor);
        rectPath = new Path();
        topPath = new Path();
        leftPath = new Path();
        rightPath = new Path();
        bottomPath = new Path();
    }

    public void setImagebitmap(Bitmap bitmap) {
        this.ytBitmap = bitmap;
    }

    /**
     * Takes comma-separated corner values. The mask paths treat index 0 as top-left, 1 as
     * top-right, 2 as bottom-right and 3 as bottom-left.
     */
    public void setRectXY(String rectX, String rectY) {
        String[] xNum = rectX.split(",");
        String[] yNum = rectY.split(",");
        mLineX = new int[4];
        mLineY = new int[4];
        // Corner coordinates are scaled down by a factor of 4
        for (int i = 0; i < xNum.length; i++) {
            // Integer division truncates, so "400" and "403" both become 100.
            mLineX[i] = Integer.parseInt(xNum[i]) / 4;
            mLineY[i] = Integer.parseInt(yNum[i]) / 4;
        }
        this.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = getDefaultSize(0, widthMeasureSpec);
        // 3:4 aspect ratio
        viewHeight = (int) (viewWidth / 0.75);
        int bitmapWidth = ytBitmap.getWidth();
        int bitmapHeight = ytBitmap.getHeight();

        float scaleX = (float) viewWidth / bitmapWidth;
        float scaleY = (float) viewHeight / bitmapHeight;
        // The smaller factor keeps the whole bitmap visible. For a 600x800 view and a 1200x1200
        // bitmap, scaleX is 0.5 and scaleY is about 0.667, so 0.5 is used.
        if (scaleX <= scaleY) {
            scaleCanvas = scaleX;
        } else {
            scaleCanvas = scaleY;
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ytBitmap != null) {
            // Centering offset in view pixels: with the example above, (800 - 1200 * 0.5) / 2
            // gives 100.
            int skewY = (int) ((viewHeight - ytBitmap.getHeight() * scaleCanvas) / 2f);
            int skewX = (int) ((viewWidth - ytBitmap.getWidth() * scaleCanvas) / 2f);
            // Translating before scaling keeps the offset in view pixels while the later drawing
            // uses bitmap coordinates.
            canvas.translate(skewX, skewY);
            canvas.scale(scaleCanvas, scaleCanvas);
            canvas.drawBitmap(ytBitmap, 0, 0, null);
        }
        if (mLineX != null && mLineY != null) {
            drawMask(canvas, ytBitmap.getWidth(), ytBitmap.getHeight());
        }
    }

    /**
     * Builds four quadrilaterals, each between one bitmap edge and the matching edge of the corner
     * shape. Together they cover the bitmap outside that shape.
     */
    private void drawMask(Canvas canvas, float width, float height) {
        rectPath = new Path();
        topPath.reset();
        leftPath.reset();
        rightPath.reset();
        bottomPath.reset();
        rectPath.moveTo(mLineX[0], mLineY[0]);
        rectPath.lineTo(mLineX[1], mLineY[1]);
        rectPath.lineTo(mLineX[2], mLineY[2]);
        rectPath.lineTo(mLineX[3], mLineY[3]);
        rectPath.close();
        // The outline is drawn before the translucent mask, so the mask overlaps the outer half of
        // the 5 px stroke.
        canvas.drawPath(rectPath, linePaint);

        topPath.moveTo(0, 0);
        topPath.lineTo(width, 0);
        topPath.lineTo(mLineX[1], mLineY[1]);
        topPath.lineTo(mLineX[0], mLineY[0]);
        topPath.close();
        canvas.drawPath(topPath, maskPaint);

        leftPath.moveTo(0, 0);
        leftPath.lineTo(mLineX[0], mLineY[0]);
        leftPath.lineTo(mLineX[3], mLineY[3]);
        leftPath.lineTo(0, height);
        leftPath.close();
        canvas.drawPath(leftPath, maskPaint);

        rightPath.moveTo(mLineX[1], mLineY[1]);
        rightPath.lineTo(width, 0);
        rightPath.lineTo(width, height);
        rightPath.lineTo(mLineX[2], mLineY[2]);
        rightPath.close();
        canvas.drawPath(rightPath, maskPaint);

        bottomPath.moveTo(0, height);
        bottomPath.lineTo(mLineX[3], mLineY[3]);
        bottomPath.lineTo(mLineX[2], mLineY[2]);
        bottomPath.lineTo(width, height);
        bottomPath.close();
        canvas.drawPath(bottomPath, maskPaint);
    }

}
