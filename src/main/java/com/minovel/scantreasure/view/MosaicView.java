/*
 * Lets the user paint a pixelated mosaic over a bitmap, with undo and redo. setBasePicture must
 * run first: it builds a fully pixelated cover layer with getMosaic and allocates the overlay
 * mDrawBit, which holds all strokes in picture pixels. onLayout fits the picture, centred with its
 * aspect kept, into mImageRect, and onDraw draws both the picture and the overlay into it. Touches
 * are mapped back to picture pixels, and each drag segment becomes a mask that cuts matching
 * pixels out of the cover and onto the overlay. Finished strokes go into savePath; undo and redo
 * move them between savePath and drawPath and replay every remaining stroke onto a fresh overlay.
 */
package com.minovel.scantreasure.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.minovel.scantreasure.inteface.OnViewChangeListener;

import java.util.ArrayList;
import java.util.List;

public class MosaicView extends View {

    /**
     * basePicture is the picture being edited; bmCoverLayer is its pixelated copy; bmMosaicLayer
     * is scratch space for the masked cover; bmTouchLayer is a temporary stroke mask; mDrawBit
     * accumulates the mosaic strokes.
     */
    private Bitmap basePicture, bmTouchLayer, bmMosaicLayer, bmCoverLayer, mDrawBit;
    private int pictureWidth,viewWidth;
    private int pictureHeight, viewHeight;
    /**
     * The export source for drawImage: set to basePicture by setBasePicture and replaceable
     * through setYuanTuBmp.
     */
    private Bitmap mBitmap;
    /**
     * The picture's area in view coordinates; it stays empty until onLayout runs with a picture
     * set.
     */
    private Rect mImageRect;
    private Path mPath;
    private Paint mosaicPaint;
    /**
     * savePath holds the applied strokes in order; drawPath holds undone strokes, with the latest
     * undone at the end, where redo takes from.
     */
    private List<MosaicDrawPath> savePath = new ArrayList<MosaicDrawPath>();
    private List<MosaicDrawPath> drawPath = new ArrayList<MosaicDrawPath>();
    /**
     * The position in savePath of the stroke that the next undo removes.
     */
    private int index = 0;
    private OnViewChangeListener listener;
    private Canvas mPaintCanvas = null;
    /**
     * last_x and last_y are the previous point in picture pixels, where the next segment starts;
     * downX and downY are the stroke's start, used to skip strokes that never moved.
     */
    private float last_x = 0,last_y = 0,downX,downY;
    /**
     * The stroke width in picture pixels, not view pixels; setStrokeMultiples converts into it.
     */
    private int paintWidth = 20;

    public MosaicView(Context context) {
        this(context, null);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MosaicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Needs basePicture set, because the transparent overlay and its canvas mPaintCanvas take the
     * picture's size.
     */
    private void generatorBit() {
        // 保存绘制过道
        mDrawBit = Bitmap.createBitmap(basePicture.getWidth(), basePicture.getHeight(), Bitmap.Config.ARGB_4444);
        mPaintCanvas = new Canvas(mDrawBit);
    }

    private void initView(Context context) {
        mosaicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mosaicPaint.setStyle(Paint.Style.STROKE);
        mosaicPaint.setAntiAlias(true);
        mosaicPaint.setStrokeJoin(Paint.Join.ROUND);
        mosaicPaint.setStrokeCap(Paint.Cap.ROUND);
        // A corner radius of 10 rounds the joints of the polyline that drag segments build up; the
        // blue colour matters only through its opaque alpha when the stroke serves as a DST_IN
        // mask.
        CornerPathEffect effect = new CornerPathEffect(10);
        mosaicPaint.setPathEffect(effect);
        mosaicPaint.setStrokeWidth(paintWidth);
        mosaicPaint.setColor(Color.BLUE);
        mImageRect = new Rect();
    }

    public void setBasePicture(Bitmap basePicture) {
        this.basePicture = basePicture;
        mBitmap = basePicture;
        pictureWidth = basePicture.getWidth();
        pictureHeight = basePicture.getHeight();
        // The overlay is only created when none exists yet.
        if (mDrawBit == null) {
            generatorBit();
        }
        bmCoverLayer = Bitmap.createBitmap(pictureWidth,pictureHeight, Bitmap.Config.ARGB_4444);
        Canvas canvasCover = new Canvas(bmCoverLayer);
        Bitmap bmMosaic = getMosaic(basePicture);
        canvasCover.drawBitmap(bmMosaic, 0, 0, null);
        canvasCover.save();
        // The pixelated pixels now live in bmCoverLayer, so the intermediate bitmap is freed.
        bmMosaic.recycle();
        // Left blank here; each stroke step draws the cover into it before masking.
        bmMosaicLayer = Bitmap.createBitmap(pictureWidth,pictureHeight, Bitmap.Config.ARGB_4444);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (basePicture != null) {
            // Both bitmaps have the picture's size and share mImageRect as the destination, so
            // strokes line up with the picture at any display scale.
            canvas.drawBitmap(basePicture, null, mImageRect, null);
        }
        if (mDrawBit != null)
            canvas.drawBitmap(mDrawBit, null, mImageRect, null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Skipped until a picture with a size is set. Example: a 1080x1920 view and a 2000x1000
        // picture give scale min(0.54, 1.92) = 0.54, so w = 1080 and h = 540, and mImageRect
        // becomes (0, 690, 1080, 1230).
        if( pictureHeight > 0 && pictureWidth > 0) {
            viewWidth = right - left;
            viewHeight = bottom - top;
            // 根据图片尺寸和显示控件的尺寸计算出最大的缩放倍数
            float scale = viewWidth * 1f / pictureWidth;
            scale = scale < viewHeight * 1f / pictureHeight ? scale : viewHeight * 1f / pictureHeight;
            // 用缩放倍数分别乘以图片的宽高得到控件上图片的宽高
            int w = (int) (pictureWidth * scale);
            int h = (int) (pictureHeight * scale);

            // 计算出图片的起始坐标
            int l = (viewWidth - w) / 2;
            int r = l + w;
            int t = (viewHeight - h) / 2;
            int b = t + h;
            mImageRect.set(l, t, r, b);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops parent containers, such as a scroll view, from taking over the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        // Undo and redo leave the paint at the width of the last stroke they replayed, so the
        // current width is restored on every event.
        mosaicPaint.setStrokeWidth(paintWidth);
        float x = event.getX();
        float y = event.getY();

        // A down outside the picture clears mPath, so the moves that follow are ignored. Other
        // outside events are consumed here, except UP, which falls through so that a stroke
        // leaving the picture still ends and is saved.
        if (x < mImageRect.left || x > mImageRect.right || y < mImageRect.top || y > mImageRect.bottom) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mPath = null;
            }
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return true;
            }
        }

        // disX is the display scale: shown width divided by picture width. Dividing a view offset
        // by it gives picture pixels; with scale 0.54 and left 0, a touch at x = 540 maps to 1000.
        // The same factor serves y because the aspect ratio is kept.
        float disX = (mImageRect.right - mImageRect.left) * 1f / pictureWidth;
        x = (int) ((x - mImageRect.left) / disX);
        y = (int) ((y - mImageRect.top) / disX);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath = new Path();
                mPath.moveTo(x, y);
                last_x = x;
                last_y = y;
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // 按下点在图片外时还没有路径
                if (mPath == null) {
                    break;
                }
                // The path keeps the whole stroke for later replay, while the mask below only
                // needs the newest segment.
                mPath.lineTo(x, y);
                // A fresh transparent mask holding just the segment from the last point to this
                // one.
                bmTouchLayer= Bitmap.createBitmap(pictureWidth,pictureHeight, Bitmap.Config.ARGB_4444);
                Canvas cv = new Canvas();
                cv.setBitmap(bmTouchLayer);
                cv.drawLine(last_x, last_y, x, y, mosaicPaint);
                cv.setBitmap(bmMosaicLayer);
                cv.drawARGB(0, 0, 0, 0);
                // The cover is drawn into the mosaic layer, then DST_IN with the mask keeps cover
                // pixels only where the segment is opaque.
                cv.drawBitmap(bmCoverLayer, 0, 0, null);
                mosaicPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                cv.drawBitmap(bmTouchLayer, 0, 0, mosaicPaint);
                cv.save();
                // The mode must be cleared, or the next drawLine with this paint would composite
                // as DST_IN instead of painting the mask.
                mosaicPaint.setXfermode(null);
                bmTouchLayer.recycle();
                bmTouchLayer = null;
                // The masked patch is added onto the overlay, so the overlay accumulates every
                // segment of every stroke.
                mPaintCanvas.drawBitmap(bmMosaicLayer, 0, 0, null);
                mPaintCanvas.save();
                last_x = x;
                last_y = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                //控制小黑点问题
                if (mPath == null || (downX == last_x && downY == last_y)) {
                } else {
                    // Each stroke is stored with its own width, so a replay reproduces it after
                    // the width changes.
                    savePath.add(new MosaicDrawPath(mPath, paintWidth));
                    index = savePath.size() - 1;
                    if (drawPath.size() > 0) {
                        // The first code is 103 because savePath is now non-empty; the second is
                        // 103 when drawPath holds entries and 101 when it does not. Undo and redo
                        // report their two codes by the same rule.
                        listener.setOnViewChange(103, 103); //可以撤销可以反撤销
                    } else {
                        listener.setOnViewChange(103, 101);
                    }
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the overlay's pixel memory when the view leaves the window.
        if (mDrawBit != null && !mDrawBit.isRecycled()) {
            mDrawBit.recycle();
        }
    }

    public void chexiao() {
        Log.e("MosaicView","撤销");
        if (savePath!=null && savePath.size() > 0) {
            // Undo: the overlay is replaced with a blank one, the stroke at index moves to the end
            // of drawPath, and the remaining strokes are replayed. Example: with three strokes and
            // index 2, stroke 2 moves to drawPath, index becomes 1, and strokes 0 and 1 are
            // redrawn.
            resetView();
            invalidate();
            drawPath.add(savePath.get(index));
            savePath.remove(index);
            index--;
            if (savePath.size() == 0) {
                listener.setOnViewChange(101, 103);
            } else {
                listener.setOnViewChange(103, 103);
            }
            // Each stroke is redrawn whole, through the same mask and DST_IN steps a drag uses,
            // onto the new overlay.
            for (int i = 0; i < savePath.size(); i++) {
                bmTouchLayer = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_4444);
                Canvas cv = new Canvas();
                cv.setBitmap(bmTouchLayer);
                MosaicDrawPath md = savePath.get(i);
                // Sets the width recorded for this stroke; onTouchEvent restores paintWidth on the
                // next touch.
                mosaicPaint.setStrokeWidth(md.paintWidth);
                cv.drawPath(md.path, mosaicPaint);
                cv.setBitmap(bmMosaicLayer);
                cv.drawARGB(0, 0, 0, 0);
                cv.drawBitmap(bmCoverLayer, 0, 0, null);
                mosaicPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                cv.drawBitmap(bmTouchLayer, 0, 0, mosaicPaint);
                cv.save();
                mosaicPaint.setXfermode(null);
                bmTouchLayer.recycle();
                bmTouchLayer = null;
                mPaintCanvas.drawBitmap(bmMosaicLayer, 0, 0, null);
                mPaintCanvas.save();
            }
        }
        postInvalidate();
    }

    public void fanchexiao() {
        Log.e("MosaicView","反撤销");
        // Redo: the most recently undone stroke returns to the end of savePath, index points at
        // it, and all applied strokes are replayed onto a blank overlay.
        if (drawPath!=null && drawPath.size() > 0) {
            resetView();
            invalidate();
            savePath.add(drawPath.get(drawPath.size()-1));
            drawPath.remove(drawPath.size()-1);
            index = savePath.size() - 1;
            if (drawPath.size() == 0) {
                listener.setOnViewChange(103, 101);
            } else {
                listener.setOnViewChange(103, 103);
            }
            for (int i = 0; i < savePath.size(); i++) {
                bmTouchLayer = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_4444);
                Canvas cv = new Canvas();
                cv.setBitmap(bmTouchLayer);
                MosaicDrawPath md = savePath.get(i);
                mosaicPaint.setStrokeWidth(md.paintWidth);
                cv.drawPath(md.path, mosaicPaint);
                cv.setBitmap(bmMosaicLayer);
                cv.drawARGB(0, 0, 0, 0);
                cv.drawBitmap(bmCoverLayer, 0, 0, null);
                mosaicPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                cv.drawBitmap(bmTouchLayer, 0, 0, mosaicPaint);
                cv.save();
                mosaicPaint.setXfermode(null);
                bmTouchLayer.recycle();
                bmTouchLayer = null;
                mPaintCanvas.drawBitmap(bmMosaicLayer, 0, 0, null);
                mPaintCanvas.save();
            }
        }
        postInvalidate();
    }

    /**
     * Frees the old overlay and allocates a blank one at the picture's size, so a replay starts
     * from an empty overlay.
     */
    public void resetView() {
        if (mDrawBit != null && !mDrawBit.isRecycled()) {
            mDrawBit.recycle();
            mDrawBit = null;
        }
        generatorBit();
    }

    /**
     * Splits the bitmap into 35-pixel cells and fills each cell with the colour of its top-left
     * pixel.
     */
    public static Bitmap getMosaic(Bitmap bitmap) {
        int pictureWidth=bitmap.getWidth();
        int pictureHeight=bitmap.getHeight();
        Bitmap mosaicBitmap= Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(mosaicBitmap);
        int size = 35; //马赛克单元的大小
        // Rounding up covers the partial cells at the right and bottom edges. Example: a width of
        // 100 gives 3 columns spanning 0-35, 35-70 and 70-100, the last one clamped by endx.
        int w = (int)Math.ceil(pictureWidth / (float) size);
        int h =(int) Math.ceil(pictureHeight / (float) size);
        Paint paint=new Paint();
        paint.setAntiAlias(true);
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                int xd = i * size;
                int yd = j * size;
                int startx =xd; //起始x点
                int starty =yd; //起始y点
                int endx = startx + size; //结束x点
                if(endx > pictureWidth) {
                    endx = pictureWidth;
                }
                int endy = starty + size; //结束y点
                if(endy > pictureHeight) {
                    endy = pictureHeight;
                }
                // xd and yd are always inside the bitmap, because i * size stays below the width
                // and j * size below the height.
                int colorPiexl = bitmap.getPixel(xd, yd);
                Rect rect = new Rect(startx, starty, endx, endy);
                paint.setColor(colorPiexl);
                canvas.drawRect(rect, paint);
            }
        }
        canvas.save();
        return  mosaicBitmap;
    }

    public Bitmap drawImage() {
        // The output takes mBitmap's size; mBitmap is only set by setBasePicture or setYuanTuBmp,
        // so one of them must have run.
        Bitmap bitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas cv = new Canvas(bitmap);
        if (basePicture != null)
            cv.drawBitmap(mBitmap, 0, 0, null);
        if (mDrawBit != null) {
            Matrix matrix = new Matrix();
            float scale = 1;
            // When mBitmap is larger than the picture the strokes were painted on, the overlay is
            // enlarged by a whole-number factor, the smaller of the rounded height and width
            // ratios. Example: 4000x2000 over 2000x1000 gives 2; a ratio of 1.4 rounds to 1 and
            // leaves the size unchanged.
            if (mBitmap.getHeight() > basePicture.getHeight() || mBitmap.getWidth() > basePicture.getWidth()) {
                int iScale = 1;
                int iScaleH = Math.round((float) mBitmap.getHeight() / basePicture.getHeight());
                int iScaleW = Math.round((float) mBitmap.getWidth() / basePicture.getWidth());
                iScale = iScaleH < iScaleW ? iScaleH : iScaleW;
                scale = iScale;
                matrix.postScale(scale, scale);
            }
            cv.drawBitmap(mDrawBit, matrix, null);
        }
        cv.save();
        return bitmap;
    }

    /**
     * Set only in onLayout once a picture is set, so it is 0 before that.
     */
    public int getViewWidth() {
        return viewWidth;
    }
    public int getViewHeight() {
        return viewHeight;
    }

    /**
     * A finished stroke together with the width it was drawn with, kept so that undo and redo can
     * replay it.
     */
    private class MosaicDrawPath {
        public Path path;
        public float paintWidth;

        public MosaicDrawPath(Path path, float paintWidth) {
            this.path = path;
            this.paintWidth = paintWidth;
        }

    }

    /**
     * 判断是否存在有效路径
     *
     * @return >0 有路径
     */
    public int getSavePathSize() {
        // Counts only applied strokes; undone strokes in drawPath are not included.
        return savePath.size();
    }

    /**
     * 刷子倍数
     */
    public void setStrokeMultiples(int strokeMultiples) {
        // Turns a width in view pixels into picture pixels by dividing by the display scale, so
        // this needs mImageRect from a layout. Example: at scale 0.5, a value of 10 becomes 20.
        float sw = strokeMultiples / ((mImageRect.right - mImageRect.left) * 1f / pictureWidth);
        // paintWidth keeps the value truncated to an int, and the next touch sets the paint from
        // it.
        paintWidth = (int) sw;
        mosaicPaint.setStrokeWidth(sw);
    }

    /**
     * 设置原图
     */
    public void setYuanTuBmp(Bitmap yuanTuBmp) {
        // Only affects drawImage; the display and the strokes still use basePicture.
        mBitmap = yuanTuBmp;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        this.listener = listener;
    }
}
