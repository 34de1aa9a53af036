/*
 * Shows a picture scaled to fit the view with a text watermark over it, and lets the user move,
 * rotate, scale or delete that text by touch. In single mode drawText places one text and computes
 * mBorderRect, and drawContent then draws a dashed border with corner buttons; in multi mode
 * drawMoreText tiles the text over the whole image. mBitmapTransX/Y, mRotateAngle, mScaleNumber,
 * mBorderRect and mTextRect are shared by drawing, touch handling, saving and getDbdate. A picture
 * must be set before measuring, and saveBitmap redraws the same state at the picture's full
 * resolution.
 */
package com.minovel.scantreasure.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.bean.DbPhotoWaterInfo;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.utils.view.RectUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TextDrawView extends View {


    private Bitmap basePicture;//原图

    /**
     * The current text size, not a fixed default: setTextContent, setTextSize and the delete tap
     * all overwrite it, and getDbdate stores it.
     */
    public float TEXT_SIZE_DEFAULT = 45;

    private String TAG = "TextDrawView";
    private Canvas mCanvas;
    private TextPaint mTextPaint;
    private Paint mBorderPaint;

    private Rect mImageRect;


    private Rect mTextRect = new Rect();  // 文本所在的矩形

    /**
     * PADDING is the horizontal border margin per side, before PADDING_MULT; STICKER_BTN_HALF_SIZE
     * makes every button's destination rect 60x60 px.
     */
    public static final int PADDING = 48, STICKER_BTN_HALF_SIZE = 30;

    /**
     * Recomputed on each drawText call from the text length.
     */
    private float PADDING_MULT = 1;


    /**
     * Source rects cover each whole button bitmap; destination rects are repositioned onto the
     * border corners in drawContent.
     */
    private Bitmap mDeleteBitmap, mRotateBitmap;
    private Rect mDeleteRect, mRotateRect;
    private RectF mDeleteDstRect, mRotateDstRect;
    /**
     * Mode 1 has no constant and means the press hit nothing.
     */
    private static final int MOVE_MODE = 3, ROTATE_MODE = 4, DELETE_MODE = 5;
    private int mCurrentMode = 1;

    /**
     * After onMeasure these hold the fitted size of the picture, not the size the parent offered.
     */
    private int viewWidth;
    private int viewHeight;
    private int pictureWidth;
    private int pictureHeight;


    //左侧按钮矩形
    private Rect mleftRect;
    /**
     * The source rects for the left and bottom corners stay empty; leftRect and buttomRect are
     * still positioned each draw and used as corners of the hit-test shape in pointInPath.
     */
    private Rect mbuttomRect;
    private RectF leftRect;
    private RectF buttomRect;


    //单水印还是多重水印
    public boolean isSingle = true;

    /**
     * 记录矩阵移动之前的水印位置
     */
    private int OldX = 0;

    /************************** 操作相关的参数 ****************************************/
    /**
     * 默认居中，当然用户可以移动
     */
    public int mBitmapTransX = 0, mBitmapTransY = 0;

    /**
     * Degrees, applied around the border centre; reset to 0 on delete.
     */
    public float mRotateAngle = 0f;

    /**
     * Scale applied around the border centre; reset to 1.7 on delete.
     */
    public float mScaleNumber = 1.7f;

    /**
     * Fitted view size divided by picture size; saveBitmap scales the canvas by its inverse.
     */
    private float ratioView;// 比例

    private String mTextContent = "请输入内容";

    private String defaultText = "请输入内容";//记录默认 的水印字符串

    /**
     * Press start time, used on ACTION_UP to tell a tap (under 200 ms) from a drag.
     */
    private long startTime = 0;

    /**********************************************************************************/





    //多重水印属性
    private int vWeight = 340;//两个字之间垂直方向的距离

    /**
     * Stroke width and dash spacing are multiplied by mScaleNumber, so at scale 1.7 the stroke is
     * 5.1 px with 25.5 px dashes and 8.5 px gaps.
     */
    private int lineWidth = 3;//虚线边框的宽度

    private int lineSpacin = 5;//虚线边框的长度间隔



    public TextDrawView(Context context) {
        super(context);
        initView(context);
    }

    public TextDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TextDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this, so the button bitmaps, paints and rects always exist before
     * measure, draw or touch.
     */
    private void initView(Context context) {



        mDeleteBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.sticker_delete);
        mRotateBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.sticker_rotate);
        mDeleteRect = new Rect();
        mRotateRect = new Rect();
        mDeleteRect.set(0, 0, mDeleteBitmap.getWidth(), mDeleteBitmap.getHeight());
        mRotateRect.set(0, 0, mRotateBitmap.getWidth(), mRotateBitmap.getHeight());


        mleftRect = new Rect();
        mbuttomRect = new Rect();
        mleftRect.set(0,0,0,0);
        mbuttomRect.set(0,0,0,0);

        // Placed at the origin here; drawContent moves each one onto a border corner before it is
        // drawn or hit-tested.
        mDeleteDstRect = new RectF(0, 0, 2 * STICKER_BTN_HALF_SIZE, 2 * STICKER_BTN_HALF_SIZE);
        mRotateDstRect = new RectF(0, 0, 2 * STICKER_BTN_HALF_SIZE, 2 * STICKER_BTN_HALF_SIZE);

        leftRect = new RectF(0, 0, 2 * STICKER_BTN_HALF_SIZE, 2 * STICKER_BTN_HALF_SIZE);
        buttomRect = new RectF(0, 0, 2 * STICKER_BTN_HALF_SIZE, 2 * STICKER_BTN_HALF_SIZE);

        //初始化画笔
        mTextPaint = new TextPaint();
        mTextPaint.setColor(Color.RED);
        mTextPaint.setTextSize(TEXT_SIZE_DEFAULT);// 设置绘制的默认字体大小
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.LEFT);

        mBorderPaint = new Paint();
        mBorderPaint.setColor(getResources().getColor(R.color.theme_color));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);

        // Must exist before the first drawText, which writes into it.
        mBorderRect = new RectF();

        mImageRect = new Rect();

        ETLogUtil.e("initView-TextDraw");


    }



    /**
     * Fits the picture's aspect ratio into the offered space. Example: 1080x1920 offered for a
     * 3000x4000 picture gives ratioX 0.36 and ratioY 0.48, so ratioView is 0.36 and the view is
     * 1080x1440. Call setBasePicture or setLoadPicture first so the ratio uses a real picture
     * size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //根据图片大小，设置布局大小，控件大小跟随布局大小变化
        viewWidth = getDefaultSize(0,widthMeasureSpec);
        viewHeight = getDefaultSize(0,heightMeasureSpec);

        float ratioX = (float) viewWidth / pictureWidth;
        float ratioY = (float) viewHeight / pictureHeight;
        // The smaller ratio keeps the whole picture inside the offered width and height.
        ratioView = ratioX < ratioY ? ratioX : ratioY;
        viewWidth = (int) (pictureWidth * ratioView);
        viewHeight = (int) (pictureHeight * ratioView);

        mImageRect.set(0, 0, viewWidth, viewHeight);

        //文字内容不为空
        if(!TextUtils.isEmpty(mTextContent)){
            //获取文本所占的宽高
            TextPaint paint = mTextPaint;
            Rect rect = new Rect();
            paint.getTextBounds(mTextContent, 0, mTextContent.length(), rect);

            //如果偏移量为0，设置为居中
            if (mBitmapTransX == 0 && mBitmapTransY == 0) {
                mBitmapTransX = (viewWidth - rect.width()) / 2;
                mBitmapTransY = (int) (viewHeight * 0.48);//放在略高于中间的位置
            }

            // OldX records the position the code itself chose, so setTextContent can tell whether
            // the user has dragged the text sideways.
            if (OldX ==0)
                OldX = mBitmapTransX;
        }

        ETLogUtil.e("mesure-TextDraw");

        // Reports the fitted size, so the view shrinks to the picture's aspect ratio.
        setMeasuredDimension(viewWidth,viewHeight);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The picture is stretched into mImageRect, which equals the fitted view size, and the
        // watermark is drawn only for non-empty text.
        super.onDraw(canvas);

        //绘制背景图片
        if (basePicture != null)
            canvas.drawBitmap(basePicture,null,mImageRect,null);

        //绘制文本
        if (!TextUtils.isEmpty(mTextContent)) {
            drawContent(canvas);
        }

        ETLogUtil.e("onDraw-TextDraw");

    }


    /**
     * Only stores the picture and its size; unlike setLoadPicture it does not request a layout, so
     * the next measure pass picks it up.
     */
    public void setBasePicture(Bitmap bitmap) {
        pictureWidth = bitmap.getWidth();
        pictureHeight = bitmap.getHeight();
        basePicture = bitmap;

        ETLogUtil.e("setBasePicture-TextDraw");

    }

    //设置背景图片
    public void setLoadPicture(Bitmap bitmap) {
        pictureWidth = bitmap.getWidth();
        pictureHeight = bitmap.getHeight();
        basePicture = bitmap;
        requestLayout();//重新布局尺寸，并重新绘制bitmap
    }






    /**
     * Text size and position are recomputed only when the view has been measured, the text is
     * non-empty, and either its X still equals OldX or the text is the default. Only X is
     * compared, so text that was dragged straight up or down still counts as unmoved. Empty text
     * just triggers a redraw, which then skips the watermark.
     */
    public void setTextContent(String mTextContent){
        this.mTextContent = mTextContent;
        //水印未被移动过或为默认文字时，重新计算字号并居中
       if((viewWidth != 0 && viewHeight != 0) && (!TextUtils.isEmpty(mTextContent)) && ((OldX ==mBitmapTransX) || mTextContent.equals(defaultText))){
            //获取文本所占的宽高
            Rect rect = new Rect();
            // Restarts from the current size so a shorter text can grow back instead of keeping a
            // size shrunk earlier.
            mTextPaint.setTextSize(TEXT_SIZE_DEFAULT);
            mTextPaint.getTextBounds(mTextContent, 0, mTextContent.length(), rect);

            // Text wider than half the usable width is shrunk. Example: view 1080 and 20
            // characters gives 1080/20/2 = 27 under integer division.
            if (rect.width() > (viewWidth - PADDING)/2){
                //处理文字过长导致充满屏幕
                TEXT_SIZE_DEFAULT = viewWidth/mTextContent.length()/2;
                mTextPaint.setTextSize(TEXT_SIZE_DEFAULT);
                mTextPaint.getTextBounds(mTextContent, 0, mTextContent.length(), rect);
            }

           mBitmapTransX = (viewWidth - rect.width()) / 2;
           // 24 px lower than the centring in onMeasure.
           mBitmapTransY = (int) (viewHeight * 0.48) + 24;//放在略高于中间的位置
           OldX = mBitmapTransX;
        }
        invalidate();//重绘
    }

    //设置文字颜色
    private int mTextColor = Color.RED;
    /**
     * The colour is kept in its own field because drawMoreText temporarily repaints in a highlight
     * colour and restores from it.
     */
    public void setTextColor(int textColor){
        mTextColor = textColor;
        mTextPaint.setColor(mTextColor);//修改paint的颜色
        invalidate();//重绘
    }

    public int getTextColor(){
        return mTextColor;
    }

    public String getmTextContent() {
        return mTextContent;
    }








    /**--------------------实现文字的移动、删除、缩放、旋转-------------------       */

    @Override
    public boolean onTouchEvent(MotionEvent event) {



        // Each press is classified once on ACTION_DOWN; MOVE and UP act on that stored mode.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Source rects are emptied for the length of the press and restored on ACTION_UP
                // and ACTION_CANCEL.
                mDeleteRect.set(0, 0, 0, 0);// 把不需要的矩形恢复成原位
                mRotateRect.set(0, 0, 0, 0);

                startTime = System.currentTimeMillis();
                downX = (int) event.getX();
                downY = (int) event.getY();
                // Hit order is delete (only while the border is shown), then rotate, then the area
                // enclosed by the four button centres.
                if (isShowBorderRect && mDeleteDstRect.contains(downX, downY)) {
                    //删除按钮
                    mCurrentMode = DELETE_MODE;
                } else if (mRotateDstRect.contains(downX, downY)) {
                    //旋转按钮
                    mCurrentMode = ROTATE_MODE;
                } else if (pointInPath(downX, downY)) {
                    //点在文字所在的区域
                    mCurrentMode = MOVE_MODE;
                }else {
                    mCurrentMode = 1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Dragging and rotating work only while the border is shown; downX/downY are
                // updated on each event so every delta is measured from the last event, not from
                // the press.
                if (mCurrentMode == MOVE_MODE && isShowBorderRect ) {
                    mCurrentMode = MOVE_MODE;
                    int dx = x - downX;
                    int dy = y - downY;
                    mBitmapTransX += dx;
                    mBitmapTransY += dy;
                    downX = x;
                    downY = y;
                    invalidate();
                } else if(mCurrentMode == ROTATE_MODE && isShowBorderRect){
                    mCurrentMode = ROTATE_MODE;
                    int dx = x - downX;
                    int dy = y - downY;
                    updateRotateAndScale(dx, dy);
                    downX = x;
                    downY = y;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                mDeleteRect.set(0, 0, mDeleteBitmap.getWidth(), mDeleteBitmap.getHeight());
                mRotateRect.set(0, 0, mRotateBitmap.getWidth(), mRotateBitmap.getHeight());
                //点击事件
                long clickTime = System.currentTimeMillis() - startTime;
                // Taps under 200 ms act: on bordered text they report 101, on unbordered text they
                // show the border in single mode, on delete they report 102 and clear, and on
                // blank space with the border shown they hide it.
                if (clickTime < 200){
                    if (mCurrentMode == MOVE_MODE){
                        if (isShowBorderRect){
                            //点击的是文字个性设置
                            listener.onTextClick(101);

                        }else {
                            //点击的水印文字
                            //显示边框
                            isSingleMode = true;
                            isShowBorderRect = true;
                            invalidate();
                        }

                    }else if (mCurrentMode == DELETE_MODE){
                        //删除水印文字
                        listener.onTextClick(102);
                        // Clearing the text makes setTextContent skip its layout step; the size of
                        // 60 reaches the paint only when a later setTextContent or setTextSize
                        // applies it.
                        setTextContent("");
                        mRotateAngle = 0f;
                        mScaleNumber = 1.7f;
                        TEXT_SIZE_DEFAULT = 60f;
                        mBorderRect.set(0, 0, 0, 0);

                    }else if (isShowBorderRect){
                        Log.e(TAG,"点击了空白区域");
                        // Hiding the border also chooses how the text is drawn: isSingle false
                        // switches drawContent to the tiled pattern.
                        if (isSingle){
                            //单水印模式
                            isSingleMode = true;

                        }else {
                            //多重水印模式
                            isSingleMode = false;
                        }

                        isShowBorderRect = false;
                        invalidate();

                    }
                }
                else {
                    invalidate();
                }
                // Reset so the next gesture starts with no target.
                mCurrentMode = 1;
                break;

            case MotionEvent.ACTION_CANCEL:
                mDeleteRect.set(0, 0, mDeleteBitmap.getWidth(), mDeleteBitmap.getHeight());
                mRotateRect.set(0, 0, mRotateBitmap.getWidth(), mRotateBitmap.getHeight());
                mCurrentMode = 1;
                invalidate();
                break;

            default:
                break;
        }


        // Consuming every event keeps MOVE and UP coming to this view after DOWN.
        return true;
    }



    private int downX, downY;


    /*
     *  判断某一点是否在四个按钮中心构成的区域里面 */
    private boolean pointInPath(int x, int y) {
        Path path = new Path();
        RectF rectF = new RectF();
        path.moveTo(mDeleteDstRect.centerX(), mDeleteDstRect.centerY());
        path.lineTo(mRotateDstRect.centerX(), mRotateDstRect.centerY());
        path.lineTo(buttomRect.centerX(), buttomRect.centerY());
        path.lineTo(leftRect.centerX(), leftRect.centerY());
        path.close();
        // Passing true asks for exact bounds, which become the clip region for setPath.
        path.computeBounds(rectF, true);  // 精确容器
        Region region = new Region();
        region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
        return region.contains(x, y);
    }




    /*
     *  根据图层构成画布 */
    private void drawContent(Canvas canvas) {

        // Single mode draws the text, which also refreshes mBorderRect, before placing the
        // buttons, so the buttons always use this frame's border.
        if (isSingleMode){
            drawText(canvas);
            if (isShowBorderRect){
                // Half the button width (30 px) makes each button sit centred on a border corner.
                int offsetDelete = (int) mDeleteDstRect.width() >> 1;
                mDeleteDstRect.offsetTo(mBorderRect.right - offsetDelete, mBorderRect.top - offsetDelete);
                mRotateDstRect.offsetTo(mBorderRect.right - offsetDelete, mBorderRect.bottom - offsetDelete);
                int offsetLeft = (int)leftRect.width() >> 1;
                leftRect.offsetTo(mBorderRect.left - offsetLeft, mBorderRect.top - offsetLeft);
                buttomRect.offsetTo(mBorderRect.left - offsetLeft, mBorderRect.bottom - offsetLeft);


                // Each button rect is rotated by mRotateAngle around the border centre with
                // RectUtil, so buttons are later drawn on an unrotated canvas.
                RectUtil.rotateRect(leftRect, mBorderRect.centerX(), mBorderRect.centerY(), mRotateAngle);
                RectUtil.rotateRect(buttomRect, mBorderRect.centerX(), mBorderRect.centerY(), mRotateAngle);

                RectUtil.rotateRect(mDeleteDstRect, mBorderRect.centerX() , mBorderRect.centerY() , mRotateAngle);
                RectUtil.rotateRect(mRotateDstRect, mBorderRect.centerX() , mBorderRect.centerY() , mRotateAngle);

                // Only the border is drawn on the rotated canvas; restore keeps that rotation off
                // the button bitmaps, whose rects are already rotated.
                canvas.save();
                mBorderPaint.setStrokeWidth(lineWidth * mScaleNumber);
                mBorderPaint.setPathEffect(new DashPathEffect(new float[]{ lineSpacin * mScaleNumber * 3, lineSpacin * mScaleNumber },0));
                canvas.rotate(mRotateAngle, mBorderRect.centerX(), mBorderRect.centerY());
                canvas.drawRoundRect(mBorderRect, 0, 0, mBorderPaint);
                canvas.restore();

                canvas.drawBitmap(mDeleteBitmap, mDeleteRect, mDeleteDstRect, null);
                canvas.drawBitmap(mRotateBitmap, mRotateRect, mRotateDstRect, null);

                canvas.drawBitmap(mDeleteBitmap,mleftRect,leftRect,null);
                canvas.drawBitmap(mRotateBitmap,mbuttomRect,buttomRect,null);
            }
        }else {
            // On screen the tiled pattern is drawn with the centre copy highlighted.
            drawMoreText(canvas,viewWidth,viewHeight,true);
        }
    }






    /**
     * Set through setIsDrawText; saveBitmap writes nothing while it is false.
     */
    public boolean isDrawText = false;//保存图片的时候判断是否点击了确定按钮


    /***
     * 绘制单个水印文字内容
     * @param canvas canvas
     * */
    public void drawText(Canvas canvas) {
        // getTextBounds measures relative to the baseline origin (top is negative), so offsetting
        // by the translation gives the text's box in view coordinates. mTextRect is also read by
        // drawMoreText for column spacing and by getDbdate.
        mTextPaint.getTextBounds(mTextContent, 0, mTextContent.length(), mTextRect);
        // 更新文本矩形
        mTextRect.offset(mBitmapTransX, mBitmapTransY);

        
        //根据字数设置边框的放大比例
        int textLength = mTextContent.length();
        // Short texts get wider margins. Example: two characters give 48 × 2.5 = 120 px per side,
        // plus 24 px above and below.
        switch (textLength){
            case 1:
                //一个字
                PADDING_MULT = 3;
                break;
            case 2:
                //2个字
                PADDING_MULT = 2.5f;
                break;
            case 3:
                //3个字
                PADDING_MULT = 2;
                break;
            case 4:
                //4个字
                PADDING_MULT = 1.5f;
                break;
            
            default:
                PADDING_MULT = 1;
        }
              
        mBorderRect.set(mTextRect.left - (PADDING*PADDING_MULT), mTextRect.top - 24, mTextRect.right + (PADDING*PADDING_MULT), mTextRect.bottom + 24);

        // 伸缩边框
        RectUtil.scaleRect(mBorderRect, mScaleNumber);
        // save/restore keeps this scale and rotation from leaking into later drawing on the same
        // canvas.
        canvas.save();
        // 缩放
        canvas.scale(mScaleNumber, mScaleNumber, mBorderRect.centerX(), mBorderRect.centerY());
        // 旋转文本
        canvas.rotate(mRotateAngle, mBorderRect.centerX(), mBorderRect.centerY());
        // 画字
        canvas.drawText(mTextContent, mBitmapTransX, mBitmapTransY, mTextPaint);
        canvas.restore();
    }


    /**
     * Rebuilt on each drawText; touch handling, the rotate gesture, drawMoreText and getDbdate all
     * read it.
     */
    private RectF mBorderRect;


    /**
     * 更新旋转和缩放
     *
     * @param dx
     * @param dy
     */
    public void updateRotateAndScale(float dx, float dy) {
        float centerX = mBorderRect.centerX();
        float centerY = mBorderRect.centerY();
        float x = mRotateDstRect.centerX();
        float y = mRotateDstRect.centerY();
        float x1 = x - centerX;
        float y1 = y - centerY;
        float x2 = dx + x - centerX;
        float y2 = dy + y - centerY;
        float c1 = (float) Math.sqrt(x1 * x1 + y1 * y1);
        float c2 = (float) Math.sqrt(x2 * x2 + y2 * y2);
        // 计算缩放比例
        float scale = c2 / c1;
        mScaleNumber *= scale;

        // A border that would be narrower than 200 px rejects the whole step: the scale is undone
        // and no rotation is applied.
        if (mBorderRect.width() * scale < 200) {
            mScaleNumber /= scale;
            return;
        }
        // 计算旋转的角度
        float cosB = (x1 * x2 + y1 * y2) / (c1 * c2);
        // Rounding can push cosB just past ±1, where acos returns NaN; the angle is then skipped
        // while the scale already applied stays.
        if (cosB > 1 || cosB < -1) {
            return;
        }
        // 弧度转换成角度
        float angle = (float) Math.toDegrees(Math.acos(cosB));
        // 计算方向
        float flag = x1 * y2 - x2 * y1 > 0 ? 1 : -1;
        angle *= flag;
        mRotateAngle += angle;
    }




    /**
     * Redraws at the picture's own resolution: the original is drawn 1:1 and the canvas is scaled
     * by 1/ratioView so view coordinates land on picture pixels. Example: ratioView 0.36 gives a
     * factor of about 2.78.
     */
    public void saveBitmap(String bitmapPath) {
        if (!isDrawText)//保存的时候判断最后是否点击了保存按钮
            return;

        Bitmap newBitmap = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_4444);

        Canvas textCanvas = new Canvas(newBitmap);

        // 绘制背景图
        if (basePicture != null) {
            textCanvas.drawBitmap(basePicture, 0, 0, null);
        }

        //按原图与视图的比例缩放画布
        float scale = 1 / ratioView;
        ratioView = scale;
        textCanvas.scale(scale, scale);

        // The choice uses isSingle rather than the on-screen mode; multi mode passes the fitted
        // view size and no highlight, so the saved tiles all use the text colour.
        if (isSingle){
            //单水印的保存
            drawText(textCanvas);
        }else {
            //多重水印的保存
            drawMoreText(textCanvas,mImageRect.width(),mImageRect.height(),false);
        }

        textCanvas.save();

        FileOutputStream fos = null;

        try {
            File file = new File(bitmapPath);
            fos = new FileOutputStream(file);

            // JPEG at quality 100; any exception is printed and swallowed, and the stream is
            // closed in finally.
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);//质量参数0-100

        } catch (Exception e) {

            e.printStackTrace();
        } finally {

            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }


    /***
     * 处理多重水印的保存与绘制
     * @param canvas 画布
     * @param vw 多重水印绘制范围宽度
     * @param vh 多重水印绘制范围高度
     * @param isDraw 是否需要高光水印
     *
     * */
    private void drawMoreText(Canvas canvas,int vw,int vh,boolean isDraw) {
        // Scale and rotation match the single text, taken around the border centre from the last
        // drawText.
        float mCenterX = mBorderRect.centerX();
        float mCenterY = mBorderRect.centerY();
        canvas.scale(mScaleNumber,mScaleNumber,mCenterX,mCenterY);
        //旋转角度
        canvas.rotate(mRotateAngle,mCenterX,mCenterY);

        //根据字的数量计算出每个字所在的横坐标位置
        float hWeight;//两个字之间水平方向的距离
        // hWeight is the column step as a multiple of the text width. Example: two characters 100
        // px wide give columns 400 px apart; more than 10 characters use 1.5.
        switch (mTextContent.length()){
            case 1:
                //一个字
                hWeight = 5f;
                break;
            case 2:
                //2个字
                hWeight = 4f;
                break;
            case 3:
                //3个字
                hWeight = 3f;
                break;
            default:
                hWeight = 2f;
                break;

        }

        //如果超出10个字，则需要缩小间距
        if (mTextContent.length()>10){
            hWeight = 1.5f;
        }


        //先往上画文字，画到屏幕上面为止
        for (int i = mBitmapTransY; i > -vh / 2; i -= vWeight) {
            canvas.drawText(mTextContent,mBitmapTransX,i,mTextPaint);
        }

        //再往下画，画到底部为止
        for (int i = mBitmapTransY; i < vh * 1.5; i += vWeight) {
            canvas.drawText(mTextContent,mBitmapTransX,i,mTextPaint);
        }

        //根据测量的文字长度计算文字的显示数量(从中间开始往左边绘制)
        for(int k = mBitmapTransX;mTextRect.width() > 0 && k>-vw/2;k-= hWeight*mTextRect.width()) {
            //先往下绘制
            for (int i = mBitmapTransY; i < vh * 1.5; i += vWeight) {
                canvas.drawText(mTextContent,k,i,mTextPaint);
            }

            //再往上绘制
            for (int i = mBitmapTransY; i > -vh / 2; i -= vWeight) {
                canvas.drawText(mTextContent,k,i,mTextPaint);
            }

        }

        //根据测量的文字长度计算文字的显示数量(从中间开始往右边绘制)
        for(int k = mBitmapTransX;mTextRect.width() > 0 && k< vw*1.5;k+= hWeight*mTextRect.width()){
            //先往下绘制
            for (int i = mBitmapTransY; i < vh * 1.5; i += vWeight) {
                canvas.drawText(mTextContent,k,i,mTextPaint);
            }

            //再往上绘制
            for (int i = mBitmapTransY; i > -vh / 2; i -= vWeight) {
                canvas.drawText(mTextContent,k,i,mTextPaint);
            }

        }

        //最后绘制中间那个文字(因为前面绘制多遍文字后，中间的文字颜色比较深，需要重新绘制一遍进行高光处理)
        if (isDraw)
            mTextPaint.setColor(Color.parseColor("#18C1D7"));
        // The centre copy is drawn last so it sits on top; the highlight applies only when isDraw
        // is true, and the colour is restored right after.
        canvas.drawText(mTextContent,mBitmapTransX,mBitmapTransY,mTextPaint);

        mTextPaint.setColor(mTextColor);//恢复成原来的颜色

    }


    public void setIsDrawText(boolean isDrawText) {
        this.isDrawText = isDrawText;
    }

    /**
     *  是否显示边框，设置单水印还是多重水印
     *  true 仅显示单个水印，false 显示多重水印
     */
    private boolean isSingleMode = true,isShowBorderRect = true;
    /**
     * Ignored while the border is shown; the mode changes only after the border has been hidden.
     */
    public void setWaterMode(boolean singleMode){
        if (isShowBorderRect){
            return;
        }else {
            isSingleMode = singleMode;
            invalidate();
        }
    }

    /***
     * 设置文字大小
     * @param textSize 文字大小
     * */
    public void setTextSize(int textSize){
        // Updates the paint without redrawing or recentring; the new size appears on the next
        // draw.
        TEXT_SIZE_DEFAULT = textSize;
        mTextPaint.setTextSize(TEXT_SIZE_DEFAULT);

    }


    /***
     * 获取水印文字的数据值，进行文字属性持久化
     */
    public DbPhotoWaterInfo getDbdate() {
        // Snapshot for storage: the border centre and text width come from the last drawText, and
        // the first argument is always null.
        return new DbPhotoWaterInfo(null,mBitmapTransX,mBitmapTransY,mRotateAngle,mScaleNumber,mTextContent,mTextColor,isSingle,ratioView,TEXT_SIZE_DEFAULT,mBorderRect.centerX(),mBorderRect.centerY(),mTextRect.width());
    }


    /**
     * Codes used: 101 for a tap on the bordered text, 102 for the delete button.
     */
    public interface TextClickInterface{
        void onTextClick(int code);
    }

    private TextClickInterface listener;

    public void setOnClickListenert(TextClickInterface listener){
        this.listener = listener;
    }

}
