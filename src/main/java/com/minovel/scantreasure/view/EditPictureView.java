/*
 * Displays a bitmap and lets the user edit it in one of several modes kept in editMode: freehand
 * pen strokes baked into a copy of the image, mosaic smearing that reveals a pre-pixelated copy
 * under the finger, a text watermark that can be dragged, rotated, scaled or tiled, and pinch-zoom
 * with panning in the plain mode. onTouchEvent sends each event to the handler for the current
 * mode, and onDraw chooses which bitmaps to draw by the same mode. Pen and mosaic strokes are
 * converted from view pixels to image pixels, kept in history lists and replayed from the unedited
 * image on undo and redo, with code pairs reported to the listener after each change. onMeasure
 * sizes the view to the picture's aspect ratio, so an image must be loaded through setImageBitmap,
 * loadPenImage or loadMoasicImage before layout means anything, and saveBitmap renders the
 * watermark at full image resolution into a JPEG.
 */
package com.minovel.scantreasure.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.bean.BrushDrawPath;
import com.minovel.scantreasure.bean.DbPhotoWaterInfo;
import com.minovel.scantreasure.inteface.OnViewChangeListener;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.minovel.scantreasure.utils.view.RectUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片编辑控件,包含缩放,画笔,马赛克 ,文字
 */

public class EditPictureView extends View {

    /**
     * Values stored in editMode. OPTIMIZE_MODE draws like PEN_MODE, but its touches fall through
     * to the zoom and pan detectors like NONE_MODE.
     */
    public static final int NONE_MODE = 0;//普通
    public static final int PEN_MODE = 1;//画笔
    public static final int MOSAIC_MODE = 2;//马赛克
    public static final int MARK_MODE = 3;//文字
    public static final int OPTIMIZE_MODE = 4;//普通
    private static final float AUTO_CENTER_THRESHOLD = 2.0f;
    private static final float RETURN_SPEED = 0.05f;
    private static final String Mosaic_TAG = "Mosaic";
    private static final String Pen_TAG = "Pen";

    /**
     * Called without a null check when pen or mosaic strokes end, on undo and redo, and when
     * scaling starts or ends, so setOnViewChangeListener has to run before the user edits.
     */
    private OnViewChangeListener listener;
    /** 缩放比例（扩大多少倍） */
    private float mScaleFactor = 1f;
    /** 显示比例 (图片显示宽度/原图宽度) */
    private float ratioView;
    /** 保存比例 (原图宽度/图片显示宽度） */
    private float radioSave;
    /** 最小缩放 */
    private float mMinScale = 1f;
    /** 最大放大 */
    private float mMaxScale = 5f;
    /**
     * Translation in view pixels that onDraw applies in NONE_MODE before scaling; constrainBounds
     * keeps it within the range where the zoomed image still covers the view.
     */
    private float mPosX = 0;
    private float mPosY = 0;
    /**
     * pivotX and pivotY are declared but not read by any code in this class.
     */
    private float pivotX;
    private float pivotY;
    /** 是否正在回到中心位置 */
    private boolean isReturningToCenter = false;

    /**
     * ================画笔===============
     **/
    private static final String TAG = "EditPictureView";
    /**
     * Minimum horizontal or vertical movement, in image pixels, before the pen path gets a new
     * curve segment.
     */
    private static final float TOUCH_TOLERANCE = 4;
    /**
     * Sub-states of mCurrentMode used only while dragging the watermark; 1 means no handle or body
     * was hit. They share numbers with the editMode constants but are separate values.
     */
    private static final int MOVE_MODE = 3;
    private static final int ROTATE_MODE = 4;
    private static final int DELETE_MODE = 5;
    /**
     * Last touch point. The pen and mosaic handlers store it in image pixels; onTouchMark stores
     * it in view pixels and moves it along with each drag step.
     */
    private float downX, downY;
    private Paint mBitmapPaint;
    /**
     * 画笔
     */
    private Paint penPaint;
    /**
     * Draws into mBitmap, so every pen stroke changes the displayed bitmap directly. It is null
     * until loadPenImage runs.
     */
    private Canvas mPenCanvas;
    /** 是否允许画笔绘制 */
    private boolean mDrawMode;
    /** 原始图片上的画笔宽度 */
    private float paintPenWidth;
    /** 已绘制的画笔路径 */
    private ArrayList<BrushDrawPath> savePenList;
    /** 已撤销的画笔路径 */
    private ArrayList<BrushDrawPath> unSavePenList;

    /**
     * Bitmap对象：缓存画布
     */
    private Bitmap mBitmap;

    /**
     * Previous accepted pen point in image pixels. Each new curve segment ends halfway between
     * this point and the current one.
     */
    private float mX, mY;//临时点坐标
    private Path mPath;//涂鸦笔记路径

    public float deafulMosaicSize = 20;//默认画笔粗细
    /**
     * 默认的画笔宽度
     */
    private float paintMosaicWidth = 20;
    /**
     * 前一次触发坐标
     */
    private float last_x = 0, last_y = 0;
    /**
     * 保存Path路径的集合,用List集合来模拟栈
     */
    private final List<MosaicDrawPath> saveMosaicPath = new ArrayList<>();
    /**
     * 记录Path路径的对象
     */
    private final List<MosaicDrawPath> drawMosaicPath = new ArrayList<>();
    /**
     * 马赛克画笔
     */
    private Paint mosaicPaint;
    /**
     * 马赛克涂抹图层
     */
    private Bitmap mDrawBit;
    /**
     * 画布
     */
    private Canvas mPaintCanvas;
    private long lastUpdateTime;

    /**
     * 默认的画笔粗细
     */
    public float deafulPenSize = 20;
    /**
     * Index of the newest stroke in whichever history is in use. The pen and mosaic code share it,
     * and undo removes the entry at this index.
     */
    private int penIndex = 0;//绘画顺序

    /**
     * BaseBitmap holds the unedited image used when redrawing. bmCoverLayer is a fully pixelated
     * copy, bmTouchLayer is a per-segment stroke mask, and bmMosaicLayer is scratch space where
     * cover and mask are combined.
     */
    private Bitmap mMosaicBitmap, BaseBitmap, bmCoverLayer, bmTouchLayer, bmMosaicLayer;

    /**
     * ===============文字=================
     **/
    public static final int STICKER_BTN_HALF_SIZE = 30;

    //添加文本默认字体大小
    public float TEXT_SIZE_DEFAULT = 45;
    //文字边框的内边距
    public static final int PADDING = 48;
    //包边框的倍数，用以计算不同字体长度包边框的大小
    private float PADDING_MULT = 1;

    /**
     * Vertical distance in view pixels between tiled watermark rows in drawMoreText.
     */
    private int vWeight = 340;


    /** 绘制水印内容的画笔 */
    private final TextPaint mTextPaint = new TextPaint();
    /** 用来绘制边框的画笔 */
    private final Paint mBorderPaint = new Paint();

    /** 水印矩形 */
    private final Rect mTextRect = new Rect();
    /** 边框矩形 */
    private final RectF mBorderRect = new RectF();
    /** 删除图标的矩形 */
    private final Rect mDeleteRect = new Rect();
    /** 旋转图标的矩形 */
    private final Rect mRotateRect = new Rect();
    /** 删除图标绘制的矩形 */
    private RectF mDeleteDstRect = new RectF();
    /** 旋转图标绘制的矩形 */
    private RectF mRotateDstRect = new RectF();

    /**
     * State of the current watermark gesture, chosen on ACTION_DOWN from which handle or area was
     * hit and reset to 1 on ACTION_UP.
     */
    private int mCurrentMode = 1;
    /*水印是否单镶嵌，可抽取*/
    private boolean isSingleMode = true;
    /** 只用来查看效果的时候使用的变量，能够移除边框和删除和旋转按钮效果 */
    private boolean isShowBorderRect = true;

    //绘制文字还是绘制画笔的flag
    public boolean isDrawText = false;

    /** 删除图标 */
    private Bitmap mDeleteBitmap;
    /** 旋转图标 */
    private Bitmap mRotateBitmap;
    /**
     * Zero-sized source rectangles, so the two extra corner markers are drawn with no bitmap
     * pixels; only their destination rectangles matter, as corners of the hit-test shape in
     * pointInPath.
     */
    private Rect mleftRect = new Rect();
    private Rect mbuttomRect = new Rect();

    private RectF leftRect = new RectF();
    private RectF buttomRect = new RectF();

    /**
     * Saved choice between one watermark and a tiled pattern. isSingleMode is what is currently
     * drawn, and a tap outside the watermark copies this value into it.
     */
    public boolean isSingle = true; //是否是单镶嵌

    /**
     * Horizontal text position set by the last automatic centring. setTextContent only re-centres
     * while mBitmapTransX still equals it, meaning the user has not dragged the text since.
     */
    private int OldX = 0;
    private boolean isSetDefulat = false;//是否已经设置默认ratio

    /**
     * Baseline origin of the watermark text in view pixels. drawText offsets the text bounds by
     * it, and saveBitmap scales it up to image pixels.
     */
    public int mBitmapTransX = 0;
    public int mBitmapTransY = 0;

    /**
     * Watermark rotation in degrees and scale factor, both applied around the centre of
     * mBorderRect.
     */
    public float mRotateAngle = 0f;
    public float mScaleNumber = 1.7f;
    private String mTextContent = "请输入内容";
    private String defaultText = "请输入内容";

    private int mTextColor;

    /**
     * Border stroke width and dash unit before mScaleNumber is applied.
     */
    private int lineWidth = 3;
    private int lineSpacin = 5;
    /**
     * Time of the last watermark ACTION_DOWN. ACTION_UP counts a touch shorter than 200 ms as a
     * tap.
     */
    private long startTime = 0;
    private boolean isScale = false;
    //NONE_MODE = 0;PEN_MODE = 1;MOSAIC_MODE = 2;MARK_MODE = 3;OPTIMIZE_MODE = 4
    private int editMode;
    /**
     * Size of the area the picture is drawn in. onMeasure derives it from the picture size and
     * ratioView, so it keeps the picture's aspect ratio.
     */
    private int viewWidth, viewHeight; // View的宽 高
    private int pictureWidth, pictureHeight; //原图片宽高度
    private final Rect mImageRect = new Rect(); // 图片绘制的区域的矩形范围

    public EditPictureView(Context context) {
        this(context, null);
    }

    public EditPictureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditPictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A hardware layer is requested for this view. All modes are set up in the constructor, so
        // switching modes later needs only setEditMode.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        editMode = NONE_MODE;//模式
        initPen();//画笔
        initMosaic();//马赛克
        initMark(context);//文字
        // The pen, mosaic, text and gesture setups each write their own fields, so their order
        // does not matter. initMark decodes the handle icons from resources here.
        initScale(context);//手势
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec's size for EXACTLY or AT_MOST and 0 for UNSPECIFIED.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);

        //判断是否已设置，一般默认在view已经创建出来的时候
        if(isSetDefulat==false){
            viewWidth = width;
            viewHeight = height;
        }

        // Fit ratio rounded to two decimals. For example, a 1080x1920 area and a 4000x3000 picture
        // give min(0.27, 0.64) = 0.27 and a 1080x810 view. With no picture loaded, pictureWidth is
        // 0, the ratio becomes very large, and the size comes out 0x0.
        ratioView = Math.round(Math.min(1f * viewWidth / pictureWidth, 1f * viewHeight / pictureHeight) * 100) / 100f;
        viewWidth = (int) (pictureWidth * ratioView);
        viewHeight = (int) (pictureHeight * ratioView);
        int offsetY = viewHeight / 2;//中心点
        int alsoX = width / 2;
        // 设置图片绘制矩形的位置
        mImageRect.set(0, 0, viewWidth, viewHeight);

        // Puts the watermark at its first position: centred horizontally with its baseline at 48%
        // of the height. This only happens while both offsets are still 0, so a restored or
        // dragged position is kept.
        if (TextUtils.isEmpty(mTextContent) == false) {
            Rect bounds = new Rect();

            mTextPaint.getTextBounds(mTextContent, 0, mTextContent.length(), bounds);
            //设置初始位置
            if(mBitmapTransX==0&&mBitmapTransY==0){
                mBitmapTransX = (viewWidth - bounds.width())/2;
                mBitmapTransY = (int) ((viewHeight * 0.48));
            }

            if (OldX == 0) {
                OldX = mBitmapTransX;
            }
        }
        Log.e(TAG, "viewWidth:" + viewWidth + "   viewHeight:" + viewHeight);
        Log.e(TAG, "width:" + width + "   height:" + height);
        Log.e(TAG, "mBitmapTransX:" + mBitmapTransX + "   mBitmapTransY:" + mBitmapTransY);
        ETLogUtil.e("onMeasure ratioView:" + ratioView);
        // The view reports the scaled picture size, not the size the parent offered, so mImageRect
        // fills it exactly.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * 更新比例值，改变view大小
     * @param ratio
     */
    public void setViewRatio(float ratio){
        // Takes the inverse of the given ratio. For example, 2 gives ratioView 0.5 and a view half
        // the picture's pixel size. The next onMeasure recomputes ratioView from these sizes
        // rounded to two decimals; this method does not request a layout itself.
        this.ratioView = 1.0f/ratio;
        ETLogUtil.e("setViewRatio ratioView:" + ratio);
        viewWidth= (int) (pictureWidth*ratioView);
        viewHeight= (int) (pictureHeight*ratioView);
        isSetDefulat = true;
        Log.e(TAG, "setViewRatio viewWidth:" + viewWidth + "   viewHeight:" + viewHeight);
    }

    /**
     * view大小改变,产生新的画笔大小
     *
     * @param changed
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Stroke widths depend on mImageRect, which onMeasure has just set, so they are converted
        // again for the new display scale once a picture is known.
        if (pictureWidth > 0 && pictureHeight > 0) {
            setPenSize(deafulPenSize);
            setMosaicSize(deafulMosaicSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (editMode) {
            // Falls through on purpose: the pan and zoom transform is applied, then the same
            // bitmap drawing as in pen mode runs.
            case NONE_MODE://普通模式先平移缩放,再绘制图片
                canvas.translate(mPosX, mPosY);
                canvas.scale(mScaleFactor, mScaleFactor);
            case OPTIMIZE_MODE://普通
            case PEN_MODE: {
                if (mBitmap != null) {
                    canvas.drawBitmap(mBitmap, null, mImageRect, mBitmapPaint);
                }
                break;
            }
            // The unedited image is drawn first and the mosaic smear layer over it; both are
            // stretched to mImageRect.
            case MOSAIC_MODE: {
                if (BaseBitmap != null) {
                    canvas.drawBitmap(BaseBitmap, null, mImageRect, null);
                }
                if (mDrawBit != null) {
                    canvas.drawBitmap(mDrawBit, null, mImageRect, null);
                }
                break;
            }
            // Falls into default, which only breaks. The text is drawn in view pixels on top of
            // the scaled image.
            case MARK_MODE: {
                if (mBitmap != null) {
                    canvas.drawBitmap(mBitmap, null, mImageRect, null);
                }
                if (!TextUtils.isEmpty(mTextContent)) {
                    drawContent(canvas);
                }
            }
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pen, mosaic and text handlers consume the event themselves. Every other mode feeds the
        // gesture detector and then the scale detector and returns true, so the view keeps
        // receiving the rest of the gesture.
        switch (editMode) {
            case PEN_MODE://画笔
                return onTouchPen(event);
            case MOSAIC_MODE: {//马赛克
                return onTouchMosaic(event);
            }
            case MARK_MODE: {//文字或水印
                return onTouchMark(event);
            }
            default:
                break;
        }
        mGestureDetector.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void setBackgroundColor(int color) {
        // mPenCanvas exists only after loadPenImage, so this needs a pen image loaded first.
        mPenCanvas.drawColor(color);
        super.setBackgroundColor(color);
    }

    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            ETToastUtil.show(getContext(), "图片加载错误,图片数据为空!");
            return;
        }
        // mBitmap and BaseBitmap point to the same bitmap here. requestLayout makes onMeasure size
        // the view for the new picture.
        mBitmap = bitmap;
        BaseBitmap = mBitmap;
        pictureWidth = bitmap.getWidth();
        pictureHeight = bitmap.getHeight();
        invalidate();
        requestLayout();
    }

    /**
     * ====================画笔===================
     **/
    public void loadPenImage(Bitmap bitmap) {
        if (bitmap == null) {
            ETToastUtil.show(getContext(), "图片加载错误,图片数据为空!");
            return;
        }
        BaseBitmap = bitmap;
        pictureWidth = bitmap.getWidth();
        pictureHeight = bitmap.getHeight();
        // 创建一个和原始图片一样大小位图
        mBitmap = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_8888);
        // 创建一个画布
        mPenCanvas = new Canvas(mBitmap);
        // 画图
        mPenCanvas.drawBitmap(bitmap, 0, 0, null);//图片加载进来
        mPenCanvas.save();
        mPenCanvas = new Canvas(mBitmap);
        invalidate();
    }


    private void initPen() {
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // mDrawMode starts false, but initializePen right after sets it true, so pen input is
        // accepted by default.
        mDrawMode = false;
        savePenList = new ArrayList<>();
        unSavePenList = new ArrayList<>();
        initializePen();
    }

    public void initializePen() {
        mDrawMode = true;
        penPaint = null;
        penPaint = new Paint();
        penPaint.setAntiAlias(true);
        penPaint.setDither(true);
        penPaint.setFilterBitmap(true);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        // SRC_OVER blends each stroke over the image normally, so the stroke's colour alpha
        // controls transparency.
        penPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));//颜色取值混合模式
    }

    private boolean onTouchPen(MotionEvent event) {
        // Width and colour are set again on every event because undo and redo leave penPaint with
        // the last replayed stroke's width and colour.
        penPaint.setStrokeWidth(paintPenWidth);//根据缩放倍数,同样设置轨迹宽度
        penPaint.setColor(mPenColor);//颜色
        if (!mDrawMode) {
            return false;
        }

        // Inclusive bounds test against the drawn image area. Points outside still move the path,
        // but nothing is drawn for that event.
        float x = event.getX();//出现大于屏幕,等于0的情况(布局分层的原因)
        float y = event.getY();
        boolean encompass = false;

        /**
         * 判断坐标实现原理
         *
         * 每次数值处理,需考虑图片未加载完全,或加载大小不足控件的情况
         * 便于观看,单独出来进行赋值,判断
         */

        if (x < mImageRect.left) {//当前绘制坐标小于,图片显示区域左边
            encompass = false;
        } else if (x > mImageRect.right) {//当前绘制坐标大于,图片显示区域右边
            encompass = false;
        } else if (y < mImageRect.top) {//当前绘制坐标小于,图片显示区域相对于控件上边
            encompass = false;
        } else if (y > mImageRect.bottom) {//当前绘制坐标大于,图片显示区域相对于控件下边
            encompass = false;
        } else {
            encompass = true;
        }


        // 图片宽度÷图片在控件上的绘图宽度
        float proportion = (float) (mImageRect.right - mImageRect.left) / pictureWidth;//当前绘图描点,在原始Bitmap的位置/屏幕绘画的比例
        float material_x = (int) ((x - mImageRect.left) / proportion);//相对于“屏幕绘制比例”,的真实材料尺寸
        float material_y = (int) ((y - mImageRect.top) / proportion);

        int action = event.getAction();//事件
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Each stroke starts a new Path in image coordinates, so a stroke saved in the
                // history keeps its own geometry.
                mPath = new Path();
                mPath.reset();
                mPath.moveTo(material_x, material_y);//初始贝塞尔曲线,定义起点
                mX = material_x;//记录临时点坐标
                mY = material_y;

                downX = material_x;//滑动时 记录初始点位置
                downY = material_y;

                if (encompass) {//是否在显示图片的区域内
                    mPenCanvas.drawPath(mPath, penPaint);//更新图片
                }

                break;
            }
            // Smooths with quadratic curves: the previous point is the control point and the
            // midpoint is the end. For example, from (100,100) to (110,100) the control point is
            // (100,100) and the end is (105,100). The whole path is redrawn onto the bitmap each
            // time.
            case MotionEvent.ACTION_MOVE: {
                float dx = Math.abs(material_x - mX);//手指滑动的距离，滑动多远（水平或竖直方向）才开始绘画
                float dy = Math.abs(material_y - mY);
                if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {//滑动时两个临时点不相等，才可以
                    //两临时点之间绘画出弧线
                    mPath.quadTo(mX, mY, (material_x + mX) / 2, (material_y + mY) / 2);
                    mX = material_x;
                    mY = material_y;//替换上一次的点
                }
                if (encompass) {//是否在显示图片的区域内,添加画笔
                    mPenCanvas.drawPath(mPath, penPaint);
                }

                break;
            }
            // If mX and mY still equal the down point, no segment was ever added, so the stroke is
            // not saved and only the view is redrawn.
            case MotionEvent.ACTION_UP: {//记录手指抬起的点
                float x1 = mX;
                float y1 = mY;

                if (downX == x1 && downY == y1) {//起始点是否发生改变
                    break;
                } else {
                    mPath.lineTo(mX, mY);
                }

                if (encompass) {//是否在显示图片的区域内,添加画笔
                    mPenCanvas.drawPath(mPath, penPaint);
                }

                // Keeps the path with its colour and image-pixel width so undo and redo can replay
                // it exactly. The pair reported to the listener depends on whether any undone
                // strokes are waiting to be redone.
                BrushDrawPath drawPath = new BrushDrawPath(mPath, mPenColor, penPaint.getStrokeWidth());//保存历史操作
                //记录自己的涂鸦路径
                savePenList.add(drawPath);
                //判断undoBtn是否可用
                if (unSavePenList.size() > 0) {//第一次为为0,改变图标
                    listener.setOnViewChange(103, 103);
                } else {
                    listener.setOnViewChange(103, 101);
                }
                //保存坐标
                penIndex = savePenList.size() - 1;
                mPath = null;
                break;
            }
        }
        invalidate();//每次重绘

        return true;
    }

    /**
     * 设置画笔宽度
     *
     * @param size
     */
    public void setPenSize(float size) {
        // Converts a width in screen pixels to image pixels. For example, 20 at a display scale of
        // 0.27 gives about 74.07. It needs mImageRect from onMeasure, which is why onLayout calls
        // it again.
        this.deafulPenSize = size;
        // 俩个宽度之间的比例换算,得到画笔宽度
        // 图片宽度÷图片在控件上的绘图宽度 =俩个宽度之间的比例
        float proportion = (float) (mImageRect.right - mImageRect.left) / pictureWidth;

        // 得到原始图片上的画笔粗细(基于“Bitmap宽/屏幕宽”所产生的比例)
        paintPenWidth = size / proportion;
        if (penPaint != null) {
            penPaint.setStrokeWidth(paintPenWidth);
        }
    }

    /** 画笔颜色 */
    private int mPenColor;

    /**
     * 设置画笔颜色
     *
     * @param color
     */
    public void setPenColor(int color) {
        this.mPenColor = color;
        penPaint.setColor(mPenColor);
    }

    /**
     * 画笔撤销
     */
    public void undoPen() {
        // Rebuilds the image: the old canvas is cleared, loadPenImage makes a fresh copy of
        // BaseBitmap with a new canvas, the stroke at penIndex moves to the redo list, and every
        // remaining stroke is redrawn in order.
        if (savePenList != null && savePenList.size() > 0) {
            //清空画布,重新加载原图
            mPenCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            loadPenImage(BaseBitmap);
            //得到最后一个移除
            unSavePenList.add(savePenList.get(penIndex));
            savePenList.remove(penIndex);
            penIndex--;
            //判断undoBtn是否可用
            if (savePenList.size() == 0) {
                // The pair reported depends on whether any strokes are left to undo.
                listener.setOnViewChange(101, 103);
            } else {
                listener.setOnViewChange(103, 103);
            }
            //重绘剩余的路径
            for (int i = 0; i < savePenList.size(); i++) {
                BrushDrawPath drawPath = savePenList.get(i);
                penPaint.setColor(drawPath.paintColor);
                penPaint.setStrokeWidth(drawPath.paintWidth);
                mPenCanvas.drawPath(drawPath.path, penPaint);
            }
            invalidate();
        }
    }

    /**
     * 画笔反撤销
     */
    public void reundoPen() {
        // Takes the newest undone stroke back onto the history, moves penIndex to the end, and
        // replays the full history onto a fresh copy of the unedited image.
        if (unSavePenList != null && !unSavePenList.isEmpty()) {
            //清空画布,重新加载原图
            mPenCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            loadPenImage(BaseBitmap);
            savePenList.add(unSavePenList.get(unSavePenList.size() - 1));
            unSavePenList.remove(unSavePenList.size() - 1);
            penIndex = savePenList.size() - 1;
            //判断undoBtn是否可用
            if (unSavePenList.size() == 0) {
                listener.setOnViewChange(103, 101);
            } else {
                listener.setOnViewChange(103, 103);
            }
            //重绘全部路径
            for (int i = 0; i < savePenList.size(); i++) {
                BrushDrawPath drawPath = savePenList.get(i);
                penPaint.setColor(drawPath.paintColor);
                penPaint.setStrokeWidth(drawPath.paintWidth);
                mPenCanvas.drawPath(drawPath.path, penPaint);
            }
            invalidate();
        }
    }


    /**
     * =================马赛克=============
     *
     * @return
     */
    public Bitmap getMosaicBitmap() {//合成原图与马赛克涂抹图层
        // Output matches mMosaicBitmap. The smear layer is drawn over it, scaled by a whole-number
        // factor only when the base image is bigger than BaseBitmap. For example, 2000x1000 over
        // 1000x500 rounds to 2 in both directions and uses 2. loadMoasicImage sets both to the
        // same bitmap, so the factor is normally 1.
        Bitmap bor = Bitmap.createBitmap(mMosaicBitmap.getWidth(), mMosaicBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas can = new Canvas(bor);//显示图片
        if (BaseBitmap != null) {
            can.drawBitmap(mMosaicBitmap, 0, 0, null);//绘制原始图片
        }
        if (mDrawBit != null) {
            Matrix m = new Matrix();
            float sx = 1, sy = 1;
            if (mMosaicBitmap.getHeight() > BaseBitmap.getHeight() || mMosaicBitmap.getWidth() > BaseBitmap.getWidth()) {
                int scaleh = Math.round(1f * mMosaicBitmap.getHeight() / BaseBitmap.getHeight());
                int scalew = Math.round(1f * mMosaicBitmap.getWidth() / BaseBitmap.getWidth());
                if (scaleh < scalew) {
                    sx = sy = scaleh;
                } else {
                    sx = sy = scalew;
                }
            }
            m.postScale(sx, sy);
            can.drawBitmap(mDrawBit, m, null);//绘制涂鸦图片
        }
        // The smear layer is released after compositing, so the returned bitmap is the final
        // result. Further mosaic drawing needs a new layer from loadMoasicImage or
        // resetMosaicView.
        if (mDrawBit != null) {
            mDrawBit.recycle();//回收
            mDrawBit = null;
        }
        can.save();//保存
        return bor;
    }

    /**
     * Pixelates the whole image. Each 35-pixel block is filled with the colour of its top-left
     * pixel, and blocks on the right and bottom edges are clipped. For example, a width of 100
     * gives ceil(100/35) = 3 columns, the last covering x 70 to 100. Block starts are always
     * inside the image, so getPixel stays in range.
     */
    public static Bitmap getMosaic(Bitmap mBitmap) {
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);//得到带遮罩的空白图片引用
        int size = 35;//每个矩形的大小
        //循环要绘制矩形的列数
        int clonum = (int) Math.ceil(width / (float) size);
        //循环要绘制矩形的行数
        int rownum = (int) Math.ceil(height / (float) size);
        Paint paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        for (int cu = 0; cu < clonum; cu++) {
            for (int row = 0; row < rownum; row++) {
                int startX = cu * size;//矩形的起始X坐标
                int startY = row * size;//矩形的起始Y坐标
                int endX = startX + size;//矩形的结束X坐标
                if (endX > width) {
                    endX = width;//超出，还原到原始图片宽带
                }
                int endY = startY + size;//矩形的结束Y坐标
                if (endY > height) {
                    endY = height;//超出，还原到原始图片高度
                }
                int color = mBitmap.getPixel(startX, startY);//取得当前同边遍历的颜色值
                Rect alRect = new Rect(startX, startY, endX, endY);//绘制矩形
                paint.setColor(color);
                canvas.drawRect(alRect, paint);
            }
        }
        canvas.save();
        return bitmap;
    }

    public void undoMosaic() {//马赛克撤销
        Log.e("MosaicView", "撤销");
        // resetMosaicView replaces the smear layer with an empty one. The stroke at penIndex moves
        // to drawMosaicPath, which holds the undone strokes, and the remaining strokes are
        // replayed one by one onto the new layer.
        if (saveMosaicPath != null && saveMosaicPath.size() > 0) {
            resetMosaicView();
            invalidate();

            //得到最后一个移除
            drawMosaicPath.add(saveMosaicPath.get(penIndex));
            saveMosaicPath.remove(penIndex);
            //设为移除之后的最后一个
            penIndex--;
            //判断undoBtn是否可用
            if (saveMosaicPath.size() == 0) {
                //undoBtn不可用,恢复到初始化
                listener.setOnViewChange(101, 103);
            } else {
                //恢复到初始化
                listener.setOnViewChange(103, 103);
            }


            //重绘,直到最后一个
            for (int i = 0; i < saveMosaicPath.size(); i++) {
                // Each replayed path is drawn as a stroke into a transparent mask. The pixelated
                // cover is then drawn over the scratch layer, and DST_IN keeps only the pixels
                // where the mask has alpha, so the mosaic shows just under the stroke. The paint's
                // colour does not matter. The result is added onto the persistent smear layer.
                bmTouchLayer = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_4444); // 背景透明
                Canvas c = new Canvas();  // 临时图层
                c.setBitmap(bmTouchLayer);

                MosaicDrawPath mp = saveMosaicPath.get(i);

                mosaicPaint.setStrokeWidth(mp.paintWidth);//设定画笔线条粗细。

                c.drawPath(mp.path, mosaicPaint); //将路径画在图层上
                c.setBitmap(bmMosaicLayer); // 指定底层
                c.drawARGB(0, 0, 0, 0); //全透明
                c.drawBitmap(bmCoverLayer, 0, 0, null); //将上层漏出来
                mosaicPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN)); //设置图像混合模式
                c.drawBitmap(bmTouchLayer, 0, 0, mosaicPaint); //将触摸点留出同样的方形区域
                c.save();
                // The xfermode is cleared so the next mask stroke is drawn normally instead of
                // being blended.
                mosaicPaint.setXfermode(null); //取消图像模式
                //绘制完再释放，不然后绘制的内容黑屏
                bmTouchLayer.recycle();
                bmTouchLayer = null;

                mPaintCanvas.drawBitmap(bmMosaicLayer, 0, 0, null); //更新Canvas
                mPaintCanvas.save();
            }
        }
        postInvalidate();
    }

    public void reundoMosaic() {
        Log.e("MosaicView", "反撤销");
        // Moves the newest undone stroke back onto saveMosaicPath, points penIndex at it, and
        // replays every saved stroke onto a new empty smear layer using the same mask-and-DST_IN
        // steps as undo.
        if (drawMosaicPath != null && drawMosaicPath.size() > 0) {
            resetMosaicView();
            invalidate();

            saveMosaicPath.add(drawMosaicPath.get(drawMosaicPath.size() - 1));
            drawMosaicPath.remove(drawMosaicPath.size() - 1);

            penIndex = saveMosaicPath.size() - 1;

            //判断undoBtn是否可用
            if (drawMosaicPath.size() == 0) {
                //恢复状态
                listener.setOnViewChange(103, 101);
            } else {
                //恢复状态
                listener.setOnViewChange(103, 103);
            }

            for (int i = 0; i < saveMosaicPath.size(); i++) {
                bmTouchLayer = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_4444); // 背景透明
                Canvas c = new Canvas();  // 临时图层
                c.setBitmap(bmTouchLayer);
                MosaicDrawPath mp = saveMosaicPath.get(i);
                mosaicPaint.setStrokeWidth(mp.paintWidth);//设定画笔线条粗细。

                c.drawPath(mp.path, mosaicPaint); //将路径画在图层上
                c.setBitmap(bmMosaicLayer); // 指定底层
                c.drawARGB(0, 0, 0, 0); //全透明
                c.drawBitmap(bmCoverLayer, 0, 0, null); //将上层漏出来
                mosaicPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN)); //设置图像混合模式
                c.drawBitmap(bmTouchLayer, 0, 0, mosaicPaint); //将触摸点留出同样的方形区域
                c.save();
                mosaicPaint.setXfermode(null); //取消图像模式
                //绘制完再释放，不然后绘制的内容黑屏
                bmTouchLayer.recycle();
                bmTouchLayer = null;

                mPaintCanvas.drawBitmap(bmMosaicLayer, 0, 0, null); //更新Canvas
                mPaintCanvas.save();
            }
        }
        postInvalidate();
    }

    /**
     * =================图片=============
     *
     * @param mosaic
     */
    public void loadMoasicImage(Bitmap mosaic) {
        if (mosaic == null) {
            ETToastUtil.show(getContext(), "图片加载错误,图片数据为空!");
            return;
        }
        // Both BaseBitmap and mMosaicBitmap point to the loaded image. The smear layer is created
        // only when none exists, so an existing one carries over to a reload.
        BaseBitmap = mosaic;//先将图片取过来
        mMosaicBitmap = mosaic;
        pictureWidth = mosaic.getWidth();
        pictureHeight = mosaic.getHeight();
        if (mDrawBit == null) {
            generatorBit();//产生Bitmap
        }

        // The cover layer is a pixelated copy of the full image. Strokes later reveal parts of it.
        // The temporary pixelated bitmap is released once it has been copied in.
        bmCoverLayer = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_4444); // 背景透明
        Canvas c = new Canvas(bmCoverLayer); // 临时图层
        //给原图添加蒙版,产生,模糊马赛克的方块块,实际在加载时产生
        Bitmap temp = getMosaic(BaseBitmap);
        c.drawBitmap(temp, 0, 0, null); //用所的内容填充图层，未定义点保持透明。
        c.save();
        temp.recycle();
        // An empty scratch layer where the cover and each stroke mask are combined before being
        // added to the smear layer.
        bmMosaicLayer = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_4444); // 背景透明
        invalidate();
    }

    /**
     * 初始化马赛克画笔
     */
    private void initMosaic() {
        // Used only as a stroke mask combined with DST_IN, so its colour does not matter, only its
        // alpha. CornerPathEffect(10) rounds path corners and the round caps join consecutive
        // segments.
        mosaicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mosaicPaint.setStyle(Paint.Style.STROKE);
        mosaicPaint.setAntiAlias(true);
        mosaicPaint.setStrokeJoin(Paint.Join.ROUND);
        mosaicPaint.setStrokeCap(Paint.Cap.ROUND);
        mosaicPaint.setPathEffect(new CornerPathEffect(10));
        mosaicPaint.setStrokeWidth(paintMosaicWidth);
        mosaicPaint.setColor(Color.BLUE);
    }

    private void generatorBit() {
        // The layer is the size of the image, so strokes in image pixels line up with the cover.
        // BaseBitmap must already be set.
        mDrawBit = Bitmap.createBitmap(BaseBitmap.getWidth(), BaseBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        mPaintCanvas = new Canvas(mDrawBit);
    }

    /**
     * 设置马赛克画笔宽度
     *
     * @param size
     */
    public void setMosaicSize(float size) {
        // Same screen-to-image conversion as setPenSize. paintMosaicWidth is truncated, so 20 at
        // 0.27 gives 74.07 on the paint but 74 stored, and onTouchMosaic applies the stored value.
        float pro = size / ((float) (mImageRect.right - mImageRect.left) / pictureWidth);
        paintMosaicWidth = (int) pro;
        mosaicPaint.setStrokeWidth(pro);
    }

    public void resetMosaicView() {
        // Drops the current smear layer and creates a blank one with a new canvas, so undo and
        // redo can replay strokes onto a clean layer.
        if (mDrawBit != null && !mDrawBit.isRecycled()) {//回收此图,开辟新图
            mDrawBit.recycle();
            mDrawBit = null;
        }
        generatorBit();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the smear layer's pixels when the view leaves the window.
        if (mDrawBit != null && !mDrawBit.isRecycled()) {
            mDrawBit.recycle();
        }
    }

    /**
     * One mosaic stroke in image pixels, with the width it was drawn at; kept for undo and redo
     * replay.
     */
    private static class MosaicDrawPath {
        public Path path;
        public float paintWidth;

        public MosaicDrawPath(Path path, float paintWidth) {
            this.path = path;
            this.paintWidth = paintWidth;
        }
    }

    private boolean onTouchMosaic(MotionEvent event) {
        // Stops parent views from taking the touch sequence, so a drag paints mosaic instead of
        // scrolling a container.
        getParent().requestDisallowInterceptTouchEvent(true);

        //画笔宽度
        mosaicPaint.setStrokeWidth(paintMosaicWidth);

        float x = event.getX();
        float y = event.getY();

        boolean encompass = false;

        /**
         *
         * 判断坐标实现原理
         *
         * 每次数值处理,需考虑图片未加载完全,或加载大小不足控件的情况
         * 便于观看,单独出来进行赋值,判断
         */
        if (x < mImageRect.left) {//当前绘制坐标小于,图片显示区域左边
            encompass = false;
        } else if (x > mImageRect.right) {//当前绘制坐标大于,图片显示区域右边
            encompass = false;
        } else if (y < mImageRect.top) {//当前绘制坐标小于,图片显示区域相对于控件上边
            encompass = false;
        } else if (y > mImageRect.bottom) {//当前绘制坐标大于,图片显示区域相对于控件下边
            encompass = false;
        } else {
            encompass = true;
        }

        //不在图片区域内的触摸不处理
        if (!encompass && event.getAction() != MotionEvent.ACTION_UP) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mPath = null;
            }
            return true;
        }

        // 图片宽度÷图片在控件上的绘图宽度
        float proportion = (float) (mImageRect.right - mImageRect.left) / pictureWidth;//当前绘图描点,在原始Bitmap的位置/屏幕绘画的比例
        float material_x = (int) ((x - mImageRect.left) / proportion);//相对于“屏幕绘制比例”,的真实材料尺寸
        float material_y = (int) ((y - mImageRect.top) / proportion);

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mPath = new Path();
                mPath.moveTo(material_x, material_y);
                last_x = material_x;
                last_y = material_y;
                downX = material_x;
                downY = material_y;

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mPath == null) {
                    break;
                }
                mPath.lineTo(material_x, material_y);

                // Each move draws only the segment from the previous point to the current one into
                // a new full-size mask. The cover is revealed under that segment and added to the
                // smear layer, so the stroke builds up piece by piece.
                bmTouchLayer = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_4444); // 背景透明
                Canvas c = new Canvas();  // 临时图层
                c.setBitmap(bmTouchLayer);
                c.drawLine(last_x, last_y, material_x, material_y, mosaicPaint); // 在临时图层中画线。
                c.setBitmap(bmMosaicLayer); // 指定底层
                c.drawARGB(0, 0, 0, 0); //全透明
                c.drawBitmap(bmCoverLayer, 0, 0, null); //将上层漏出来
                mosaicPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN)); //设置图像混合模式
                c.drawBitmap(bmTouchLayer, 0, 0, mosaicPaint); //将触摸点留出同样的方形区域
                c.save();
                mosaicPaint.setXfermode(null); //取消图像模式
                //绘制完再释放，不然后绘制的内容黑屏
                bmTouchLayer.recycle();
                bmTouchLayer = null;

                mPaintCanvas.drawBitmap(bmMosaicLayer, 0, 0, null);  //更新Canvas
                mPaintCanvas.save();

                last_x = material_x;
                last_y = material_y;
                invalidate();//重绘view
                break;
            }
            // A stroke is saved only if the finger moved from the down point. last_x and last_y
            // are then reset to the down point; the listener pair depends on whether undone
            // strokes are waiting.
            case MotionEvent.ACTION_UP: {
                //起点是否和终点一样
                if (mPath != null && (downX != last_x || downY != last_y)) {
                    MosaicDrawPath drawPath = new MosaicDrawPath(mPath, paintMosaicWidth);
                    //记录自己的涂鸦路径
                    saveMosaicPath.add(drawPath);
                    //当前路径位置
                    penIndex = saveMosaicPath.size() - 1;
                    last_x = downX;
                    last_y = downY;
                    //判断undoBtn是否可用
                    if (drawMosaicPath.size() > 0) {
                        //恢复初始化
                        listener.setOnViewChange(103, 103);
                    } else {
                        //恢复初始化
                        listener.setOnViewChange(103, 101);
                    }
                }
            }
            break;
        }
        return true;
    }


    /**
     * 手势缩放
     */

    private void initScale(Context mContext) {
        // Both detectors get events only in modes other than pen, mosaic and text, through
        // onTouchEvent.
        mScaleDetector = new ScaleGestureDetector(mContext, new ScaleListener());
        mGestureDetector = new GestureDetector(mContext, new GestureListener());
    }

    //缩放回调
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        //开始缩放
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Marks that a pinch is in progress and tells the listener before any scaling happens.
            isScale = true;
            listener.onScaleStart();
            return super.onScaleBegin(detector);
        }

        /**
         * 缩放结束
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            isScale = false;
            // Reports whether the view ended up zoomed, meaning the scale factor is not 1.
            listener.onScaleState(isScaleing());
            super.onScaleEnd(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The zoom multiplies up across events and is clamped to [mMinScale, mMaxScale]. For
            // example, 4 times a pinch factor of 1.5 is 6, clamped to 5. onDraw scales from the
            // translated origin, not from the pinch focus.
            float scale = detector.getScaleFactor();
            mScaleFactor *= scale;
            mScaleFactor = Math.max(mMinScale, Math.min(mScaleFactor, mMaxScale));
            constrainBounds();
            invalidate();
            return true;
        }
    }

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    private class GestureListener
            extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
            // distanceX and distanceY are the old position minus the new one, so they are
            // subtracted to move the image with the finger. At zoom 1 the image is snapped back to
            // the origin.
            if (mScaleFactor > 1) {
                mPosX -= distanceX;
                mPosY -= distanceY;
                constrainBounds();
                invalidate();
            } else if (mScaleFactor == 1) {
                mPosX = 0;
                mPosY = 0;
                constrainBounds();
                invalidate();
            }
            return true;
        }
    }

    /**
     * 边距限制
     */
    private void constrainBounds() {
        // Nothing is clamped before an image is loaded.
        if (mBitmap == null) {
            return;
        }
        float maxTransX;
        float minTransX;
        float maxTransY;
        float minTransY;
        // Size of the zoomed image in view pixels: bitmap pixels times the zoom times the display
        // scale.
        float scaleWidth = mBitmap.getWidth() * mScaleFactor * ratioView;//缩放之后的宽度
        float scaleHeight = mBitmap.getHeight() * mScaleFactor * ratioView;//缩放之后的高度
        // When the zoomed image is wider than the view, the offset may run from viewWidth minus
        // the scaled width up to 0, so no gap shows. For example, a 1080 view at zoom 2 allows
        // -1080 to 0. A narrower image is centred instead. Height follows the same rule.
        if (scaleWidth > viewWidth) {
            maxTransX = viewWidth - scaleWidth;
            minTransX = 0;
        } else {
            maxTransX = minTransX = (viewWidth - scaleWidth) / 2;
        }
        if (scaleHeight > viewHeight) {
            maxTransY = viewHeight - scaleHeight;
            minTransY = 0;
        } else {
            maxTransY = minTransY = (viewHeight - scaleHeight) / 2;
        }
        // max and min are applied in this order because the limit named max is the lower one, so
        // the offset ends up within [maxTransX, minTransX].
        mPosX = Math.max(maxTransX, Math.min(mPosX, minTransX));//限制平移范围
        mPosY = Math.max(maxTransY, Math.min(mPosY, minTransY));
    }

    public void resetScale() {
        mScaleFactor = 1f;//缩放倍数
        mPosX = 0;
        mPosY = 0;
        invalidate();
    }

    /**
     * 获取当前显示的Btimap信息
     *
     * @return
     */
    public Bitmap getCanvasBitmap() {
        // Returns the field itself, so pen strokes drawn later also show in the returned bitmap.
        return mBitmap;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public Bitmap getBaseBitmap() {
        return BaseBitmap;
    }


    public void setPenIndex(int index) {
        penIndex = index;
    }

    public int getPenIndex() {
        return penIndex;
    }

    /**
     * 清除画笔记录
     */
    public void clearPenHistory() {
        // Only the lists are emptied; strokes already drawn into mBitmap stay until the image is
        // loaded again.
        savePenList.clear();
        unSavePenList.clear();
        penIndex = 0;
    }


    /**
     * 清除马赛克记录
     */
    public void clearMosaicHistory() {
        saveMosaicPath.clear();
        drawMosaicPath.clear();
        // Releasing the smear layer here lets the next loadMoasicImage create a new one, since it
        // only creates one when the field is null.
        if (mDrawBit != null) {
            mDrawBit.recycle();
            mDrawBit = null;
        }
    }

    /**
     * 清楚文字
     */
    public void clearMarkHistory() {
        //清除全部数据
        mRotateAngle = 0f;
        // The text is set to the default, and setTextContent always re-centres the default text,
        // so the watermark goes back to its starting position.
        mScaleNumber = 1.5f;//当前缩放值
        mTextContent = "请输入内容";//水印内容
        defaultText = "请输入内容";//水印内容
        isSingle = true;//默认单镶嵌
        isSingleMode = true;
        isShowBorderRect = true;
        setTextContent(defaultText);
    }

    public void resetMarkLocation() {
        //清除位置数据,并且依据view回退到默认值
        mBitmapTransY = 0;
        mBitmapTransX = 0;
        OldX = 0;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        this.listener = listener;
    }


    public int getSavePenSize() {
        return savePenList.size();
    }

    public int getSaveMosaicSize() {
        return saveMosaicPath.size();
    }

    public void setShowBorderRect(boolean b) {
        isShowBorderRect = b;
    }

    public void setSingleMode(boolean b) {
        isSingleMode = b;
    }


    public void setWaterMode(boolean b) {
        // The pattern mode can only change while the watermark is not being edited; while the
        // border is showing, the watermark stays single.
        if (!isShowBorderRect) {
            isSingleMode = b;
            invalidate();
        }
    }

    public void setWaterData(DbPhotoWaterInfo dpwaterInfo) {

        // The text and colour are set first, so any re-centring inside setTextContent is
        // overwritten by the stored position on the next lines.
        setTextContent(dpwaterInfo.textContent);
        setTextColor(dpwaterInfo.textColor);
        mBitmapTransX = dpwaterInfo.bitmapTransX;
        mBitmapTransY = dpwaterInfo.bitmapTransY;
        mScaleNumber = dpwaterInfo.scaleNumber;//当前缩放值
        mRotateAngle = dpwaterInfo.rotateAngle;
        isSingle = dpwaterInfo.singlestate; //是否是单镶嵌
        setIsDrawText(true);
        Log.e(TAG, "setWaterData mBitmapTransX:" + mBitmapTransX + "   mBitmapTransY:" + mBitmapTransY);
        ETLogUtil.e("setWaterData  ratioView:" + ratioView);
    }

    public DbPhotoWaterInfo getWaterDate() {
        // Takes a snapshot of the watermark. radioSave is only set by saveBitmap, and the border
        // centre and text width come from the last drawText call.
        DbPhotoWaterInfo dpwaterInfo = new DbPhotoWaterInfo(null, mBitmapTransX, mBitmapTransY, mRotateAngle, mScaleNumber, mTextContent, mTextColor, isSingle, radioSave, TEXT_SIZE_DEFAULT, mBorderRect.centerX(), mBorderRect.centerY(), mTextRect.width());
        return dpwaterInfo;
    }

    //设置字体大小
    public void setTextSize(int fontSize) {
        TEXT_SIZE_DEFAULT = fontSize;
        mTextPaint.setTextSize(TEXT_SIZE_DEFAULT);
    }

    public void setIsDrawText(boolean isDrawText) {
        this.isDrawText = isDrawText;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        //刷新并且更改文本颜色
        mTextPaint.setColor(textColor);
        invalidate();
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setEditMode(int editMode) {
        this.editMode = editMode;
    }

    public int getEditMode() {
        return editMode;
    }

    public boolean isScale() {
        return isScale;
    }

    /**
     * ===============文字==========
     */
    private void initMark(Context context) {
        // Handle icons are decoded once. Their source rectangles are the full icon size;
        // onTouchMark sets them to empty during a gesture to hide the icons.
        mDeleteBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.sticker_delete);
        mRotateBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.sticker_rotate);
        mDeleteRect.set(0, 0, mDeleteBitmap.getWidth(), mDeleteBitmap.getHeight());
        mRotateRect.set(0, 0, mRotateBitmap.getWidth(), mRotateBitmap.getHeight());

        mleftRect.set(0, 0, 0, 0);//其它功能的移除删除旋转
        mbuttomRect.set(0, 0, 0, 0);

        // Each handle is a 60x60 destination square. drawContent moves it onto a corner of the
        // border on every draw.
        mDeleteDstRect = new RectF(0, 0, 60, 60);
        mRotateDstRect = new RectF(0, 0, 60, 60);
        leftRect = new RectF(0, 0, 60, 60);
        buttomRect = new RectF(0, 0, 60, 60);

        mTextPaint.setColor(Color.RED);
        mTextPaint.setTextSize(TEXT_SIZE_DEFAULT);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.LEFT);

        // The border colour comes from the app's theme colour resource. It is dashed in
        // drawContent.
        mBorderPaint.setColor(getResources().getColor(R.color.theme_color));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        ETLogUtil.e("initView-TextDraw");
    }//初始化，为画笔加载属性

    /**
     * 绘制文字模式
     *
     * @param canvas
     */
    private void drawContent(Canvas canvas) {
        // The single watermark is drawn with its dashed border and corner handles while it is
        // being edited. Otherwise the tiled pattern fills the view.
        if (isSingleMode) {
            drawText(canvas);
            if (isShowBorderRect) {
                //更新现在的位置
                int halfDimen = (int) mDeleteDstRect.width() >> 1;
                mDeleteDstRect.offsetTo(mBorderRect.right - halfDimen, mBorderRect.top - halfDimen);
                mRotateDstRect.offsetTo(mBorderRect.right - halfDimen, mBorderRect.bottom - halfDimen);
                halfDimen = (int) leftRect.width() >> 1;
                leftRect.offsetTo(mBorderRect.left - halfDimen, mBorderRect.top - halfDimen);
                buttomRect.offsetTo(mBorderRect.left - halfDimen, mBorderRect.bottom - halfDimen);


                //更新中心点的位置
                RectUtil.rotateRect(leftRect, mBorderRect.centerX(), mBorderRect.centerY(), mRotateAngle);
                RectUtil.rotateRect(buttomRect, mBorderRect.centerX(), mBorderRect.centerY(), mRotateAngle);
                RectUtil.rotateRect(mDeleteDstRect, mBorderRect.centerX(), mBorderRect.centerY(), mRotateAngle);
                RectUtil.rotateRect(mRotateDstRect, mBorderRect.centerX(), mBorderRect.centerY(), mRotateAngle);
                canvas.save();
                // Border width and dash grow with the watermark scale. For example, at 1.7 the
                // width is 5.1, with dashes 25.5 on and 8.5 off.
                mBorderPaint.setStrokeWidth(lineWidth * mScaleNumber);
                mBorderPaint.setPathEffect(new DashPathEffect(new float[]{lineSpacin * mScaleNumber * 3, lineSpacin * mScaleNumber}, 0));
                // Only the border is drawn on the rotated canvas; restoring it leaves the icons
                // drawn upright at their positions, which are already rotated.
                canvas.rotate(mRotateAngle, mBorderRect.centerX(), mBorderRect.centerY());
                canvas.drawRoundRect(mBorderRect, 0, 0, mBorderPaint);
                canvas.restore();
                canvas.drawBitmap(mDeleteBitmap, mDeleteRect, mDeleteDstRect, null);
                canvas.drawBitmap(mRotateBitmap, mRotateRect, mRotateDstRect, null);
                //未使用的，都绘制向其中
                canvas.drawBitmap(mDeleteBitmap, mleftRect, leftRect, null);
                canvas.drawBitmap(mRotateBitmap, mbuttomRect, buttomRect, null);
            }
        } else {
            drawMoreText(canvas, viewWidth, viewHeight, true);
        }
    }

    public void drawText(Canvas canvas) {
        Rect bounds = new Rect();
        // Text bounds are measured from the baseline origin, then offset by the position to get
        // the text's rectangle in view pixels. mTextContent must not be null.
        mTextPaint.getTextBounds(mTextContent, 0, mTextContent.length(), bounds);
        mTextRect.set(bounds);
        mTextRect.offset(mBitmapTransX, mBitmapTransY);
        // Short text gets a wider border so the handles stay apart. For example, two characters
        // give 2.5 × 48 = 120 pixels on each side; five or more give 48.
        switch (mTextContent.length()) {
            case 1:
                PADDING_MULT = 3f;
                break;
            case 2:
                PADDING_MULT = 2.5f;
                break;
            case 3:
                PADDING_MULT = 2.0f;
                break;
            case 4:
                PADDING_MULT = 1.5f;
                break;
            default:
                PADDING_MULT = 1.0f;
                break;
        }
        //注意mBorderRect是更新后的，文字变化后　包边框复原，并且增大
        mBorderRect.set(mTextRect.left - (PADDING_MULT) * PADDING, mTextRect.top - 24f, mTextRect.right + (PADDING_MULT) * PADDING, mTextRect.bottom + 24f);
        RectUtil.scaleRect(mBorderRect, mScaleNumber);

        canvas.save();
        // Scaling and rotating around the border centre keeps the text centred in its border
        // whatever the size or angle.
        canvas.scale(mScaleNumber, mScaleNumber, mBorderRect.centerX(), mBorderRect.centerY());
        canvas.rotate(mRotateAngle, mBorderRect.centerX(), mBorderRect.centerY());
        //根据当前的位置，进行文字的绘制
        canvas.drawText(mTextContent, mBitmapTransX, mBitmapTransY, mTextPaint);

        canvas.restore();
    }

    /**
     * 全局绘制文字
     *
     * @param canvas 画布
     * @param w      view的宽度
     * @param h      view的高度
     * @param isShow 是否绘制提示的文字,默认为false,保存重置
     */
    private void drawMoreText(Canvas canvas, int w, int h, boolean isShow) {
        //设置focus点
        float cX = mBorderRect.centerX();
        float cY = mBorderRect.centerY();
        //矩阵进行缩放操作
        canvas.scale(mScaleNumber, mScaleNumber, cX, cY);
        canvas.rotate(mRotateAngle, cX, cY);
        float offset = 2f;

        // Horizontal step between tiled copies, as a multiple of the text width. Shorter text is
        // spaced wider; more than 10 characters uses 1.5.
        switch (mTextContent.length()) {
            case 1:
                offset = 5f;
                break;
            case 2:
                offset = 4f;
                break;
            case 3:
                offset = 3f;
                break;
            case 4:
                offset = 2f;
                break;
            default:
                offset = 2f;
                break;
        }
        if (mTextContent.length() > 10) {
            offset = 1.5f;
        }

        //绘制 数据中y轴左侧的文字
        for (int i = mBitmapTransY; i > -h / 2; i -= vWeight) {
            canvas.drawText(mTextContent, mBitmapTransX, i, mTextPaint);
        }
        //绘制 数据中y轴右侧的文字
        for (int i = mBitmapTransY; i < h * 1.5; i += vWeight) {
            canvas.drawText(mTextContent, mBitmapTransX, i, mTextPaint);
        }
        //左移动
        for (int i = mBitmapTransX; mTextRect.width() > 0 && i > -w / 2; i -= mTextRect.width() * offset) {
            for (int j = mBitmapTransY; j < h * 1.5; j += vWeight) {
                canvas.drawText(mTextContent, i, j, mTextPaint);
            }
            for (int j = mBitmapTransY; j > -h / 2; j -= vWeight) {
                canvas.drawText(mTextContent, i, j, mTextPaint);
            }

        }
        //右移动
        for (int i = mBitmapTransX; mTextRect.width() > 0 && i < w * 1.5; i += mTextRect.width() * offset) {
            for (int j = mBitmapTransY; j < h * 1.5; j += vWeight) {
                canvas.drawText(mTextContent, i, j, mTextPaint);
            }
            for (int j = mBitmapTransY; j > -h / 2; j -= vWeight) {
                canvas.drawText(mTextContent, i, j, mTextPaint);
            }
        }

        /**加载提示的文字 这里是为了区别 ,加载快保存的数据**/
        if (isShow) {
            mTextPaint.setColor(Color.parseColor("#18C1D7"));
        }
        canvas.drawText(mTextContent, mBitmapTransX, mBitmapTransY, mTextPaint);
        mTextPaint.setColor(mTextColor);
    }

    public void setTextContent(String textContent) {
        mTextContent = textContent;

        // && binds tighter than ||, so this re-centres either when the view is measured, the text
        // is not empty and has not been dragged since the last centring, or whenever the text
        // equals the default text.
        if (viewWidth != 0 && viewHeight != 0 && !TextUtils.isEmpty(mTextContent) && OldX == mBitmapTransX
                || mTextContent.equals(defaultText)) {
            ETLogUtil.e("重新定位文字");
            Rect rect = new Rect();
            mTextPaint.setTextSize(TEXT_SIZE_DEFAULT);
            mTextPaint.getTextBounds(mTextContent, 0, mTextContent.length(), rect);
            //防止文字长度越界
            if (rect.width() > (viewWidth - PADDING) / 2) {
                TEXT_SIZE_DEFAULT = (viewWidth / mTextContent.length()) / 2;
                mTextPaint.setTextSize(TEXT_SIZE_DEFAULT);
                //重新计算
                mTextPaint.getTextBounds(mTextContent, 0, mTextContent.length(), rect);
            }
            // Centres the text horizontally with its baseline 24 pixels below 48% of the height,
            // and records OldX so later text changes know the text has not been moved.
            mBitmapTransX = (viewWidth - rect.width()) / 2;
            mBitmapTransY = (int) ((viewHeight * 0.48)) + 24;
            OldX = mBitmapTransX;
            ETLogUtil.e("mBitmapTransY:" + mBitmapTransY);
        }
        invalidate();
    }

    public boolean onTouchMark(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getAction();
        long touchTime;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Empty source rectangles hide both handle icons for the whole gesture; ACTION_UP
                // restores them.
                mDeleteRect.set(0, 0, 0, 0);
                mRotateRect.set(0, 0, 0, 0);

                startTime = System.currentTimeMillis();

                downX = (int) event.getX();
                downY = (int) event.getY();

                // The hit test order is delete handle, then rotate handle, then the shape spanned
                // by the four corner markers. The delete handle only counts while the border is
                // shown.
                if (isShowBorderRect && (mDeleteDstRect.contains(downX, downY))) {

                    mCurrentMode = DELETE_MODE;
                } else if (mRotateDstRect.contains(downX, downY)) {
                    mCurrentMode = ROTATE_MODE;

                } else if (pointInPath(downX, downY)) {
                    mCurrentMode = MOVE_MODE;
                } else {
                    mCurrentMode = 1;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Drags only act while the watermark is being edited. Moving shifts the baseline
                // origin by the finger's movement in view pixels, and the reference point moves
                // along so each step adds only the new distance.
                if (mCurrentMode == MOVE_MODE && isShowBorderRect) {
                    mCurrentMode = MOVE_MODE;
                    float offsetX = x - downX;
                    float offsetY = y - downY;
                    mBitmapTransX += offsetX;
                    mBitmapTransY += offsetY;
                    downX = x;
                    downY = y;
                    invalidate();
                } else if (mCurrentMode == ROTATE_MODE && isShowBorderRect) {
                    mCurrentMode = ROTATE_MODE;

                    float offsetX = x - downX;
                    float offsetY = y - downY;
                    // The rotate handle passes each drag step on as an offset from the handle's
                    // current centre.
                    updateRotateAndScale(offsetX, offsetY);
                    downX = x;
                    downY = y;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                mDeleteRect.set(0, 0, mDeleteBitmap.getWidth(), mDeleteBitmap.getHeight());
                mRotateRect.set(0, 0, mRotateBitmap.getWidth(), mRotateBitmap.getHeight());
                touchTime = System.currentTimeMillis() - startTime;
                // A touch under 200 ms is a tap. On the body it reports onTextClick(101) while
                // editing, or returns to editing a single watermark if the border was hidden.
                if (touchTime < 200) {
                    if (mCurrentMode == MOVE_MODE) {
                        if (isShowBorderRect) {
                            listener.onTextClick(101);
                        } else {
                            isSingleMode = true;
                            isShowBorderRect = true;
                            invalidate();
                        }
                    } else if (mCurrentMode == DELETE_MODE) {
                        listener.onTextClick(102);
                        //清除全部数据
                        setTextContent("");
                        mRotateAngle = 0f;
                        mScaleNumber = 1.7f;//当前缩放值
                        TEXT_SIZE_DEFAULT = 60;
                        mBorderRect.set(0, 0, 0, 0);//清除第一次触发时，恢复成新的
                    } else {
                        // Tapping outside the watermark while editing hides the border and handles
                        // and shows either the single or tiled form, depending on isSingle.
                        if (isShowBorderRect) {
                            if (isSingle) {
                                isSingleMode = true;
                            } else {
                                isSingleMode = false;
                            }
                            isShowBorderRect = false; //不显示边界的
                            invalidate();
                        }
                    }
                } else {
                    invalidate();
                }
                mCurrentMode = 1;
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * 清楚文本
     */
    public void clearData() {
        // Goes back to the default text, which always re-centres it. isDrawText becomes false, so
        // saveBitmap returns false until setWaterData sets it again.
        requestLayout();
        if (listener != null) {
            listener.onTextClick(102);
        }
        mRotateAngle = 0f;
        mScaleNumber = 1.5f;
        TEXT_SIZE_DEFAULT = 40;//文字大小
        OldX = 0;
        defaultText = "请输入内容";//水印内容默认文字

        mBorderRect.set(0, 0, 0, 0);//移除边框
        setIsDrawText(false);
        setTextContent("请输入内容");
    }

    /**
     * 根据旋转按钮的拖动，计算以边框中心为原点的两条向量的长度比(缩放倍数)和夹角(旋转角度)
     */
    public void updateRotateAndScale(float offsetX, float offsetY) {

        // Vectors from the border centre to the rotate handle before and after the drag step.
        // Their length ratio gives the scale and the angle between them gives the rotation.
        float cenX = mBorderRect.centerX(); //边框中心点
        float cenY = mBorderRect.centerY();

        float x = mRotateDstRect.centerX();
        float y = mRotateDstRect.centerY();


        //斜边公式
        float xOa = x - cenX;
        float yOa = y - cenY;

        //移动后的向量
        float xOb = x - cenX + offsetX;
        float yOb = y - cenY + offsetY;

        float lenOa = (float) Math.sqrt(xOa * xOa + yOa * yOa); //斜边a
        float lenOb = (float) Math.sqrt(xOb * xOb + yOb * yOb); //斜边b

        // For example, a handle at (100,0) from the centre dragged by (0,100) gives lengths 100
        // and 141.4, so the scale is about 1.414.
        float scale = lenOb / lenOa;
        mScaleNumber *= scale;

        //保证缩放后的边框宽度不小于200
        if (mBorderRect.width() * scale < 200) {
            mScaleNumber /= scale;
            return;
        }

        //向量的点乘,a*b=|a|*|b|cos夹角
        double cosb = (xOa * xOb + yOa * yOb) / (lenOa * lenOb);
        if (cosb > 1.0 || cosb < -1.0) {
            return;
        }

        //叉乘的符号决定旋转方向
        float aas = (float) (xOa * yOb - xOb * yOa > 0 ? 1 : -1);
        float angle = aas * (float) Math.toDegrees(Math.acos(cosb));

        //累加旋转值
        mRotateAngle += angle;


    }

    public boolean saveBitmap(String fileName) {

        // Only saves when a watermark is active; otherwise returns false and writes nothing.
        if (isDrawText) {
            // The output has the picture's full pixel size. mBitmap is drawn unscaled, which
            // includes any pen strokes already drawn into it.
            Bitmap bmp = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bmp);//把创建的位图作为画板//

            if (mBitmap != null) {//将原图的图片画上去,再画TextView,以及涂鸦的和原图一致
                canvas.drawBitmap(mBitmap, 0, 0, null);
            }


            // The watermark is placed in view pixels, so the canvas is scaled by the inverse
            // display scale. For example, 0.27 gives about 3.70. The value is also kept for
            // getWaterDate.
            radioSave = 1f / ratioView; //取倒数

            Log.e(TAG, "缩放倍数：" + radioSave);
            canvas.scale(radioSave, radioSave);

            // Uses the saved isSingle choice rather than what is on screen. drawText also updates
            // mTextRect and mBorderRect as a side effect.
            if (isSingle) {
                drawText(canvas);
            } else {
                drawMoreText(canvas, mImageRect.width(), mImageRect.height(), false);
            }
            canvas.save();//保存画布
            FileOutputStream fos = null;
            try {

                File file = new File(fileName);
                fos = new FileOutputStream(file);
                // JPEG at quality 100. Returns true once compress has run; any exception along the
                // way returns false after the stream is closed.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                return true;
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
            return false;
        } else {
            return false;
        }

    }


    //判断点是否在四个按钮中心围成的区域内
    private boolean pointInPath(float x, float y) {
        // The closed shape joins the centres of the four corner markers in order, so it follows
        // the rotated border. It depends on positions set by the last drawContent.
        Path path = new Path();
        RectF rectF = new RectF();
        Region region = new Region();
        path.moveTo(mDeleteDstRect.centerX(), mDeleteDstRect.centerY()); //设置开始位置
        path.lineTo(mRotateDstRect.centerX(), mRotateDstRect.centerY()); //第一比线
        path.lineTo(buttomRect.centerX(), buttomRect.centerY());        //第二比线
        path.lineTo(leftRect.centerX(), leftRect.centerY());            //回到第一比线终点
        path.close(); //形成封闭区域
        path.computeBounds(rectF, true); //计算路径边界
        // The region is clipped to the path's bounds and tested with integer coordinates.
        region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
        return region.contains((int) x, (int) y);
    }

    //是否正在缩放
    private boolean isScaleing() {
        // Zoom is clamped to at least 1, so any value other than 1 means the view is zoomed in.
        return mScaleFactor != 1;
    }
}
