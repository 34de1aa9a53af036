/*
 * Draws an overlay over a scan preview: optional white corner brackets for a full frame or a card
 * outline, plus up to four green segments joining four corner points passed to SetLine. SetLine
 * stores each segment in a Rect that holds a start and end point rather than a rectangle. It also
 * scales the points from the caller's image size into the size given to the constructor. onDraw
 * reads those Rects and the three flags, then schedules its own redraw 50 ms later, so changes
 * from SetLine or the setters show up on the next cycle without the caller invalidating the view.
 */
package com.minovel.scantreasure.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.utils.view.DensityUtil;

/**
 * 采用画线的形式绘制手机扫描后的结果
 */
public class LineViewfinderView extends View {
    private static final long ANIMATION_DELAY = 0L;

    /**
     * White stroke for both bracket overlays; paintLine is green for the edge segments, and both
     * use the view_line_width dimension as stroke width.
     */
    private final Paint paint;
    private final Paint paintLine;
    //用于绘制边框的4条直线
    private Rect[] line = new Rect[4];
    //框架
    private Rect frame;
    private final int whiteColor;
    private final int greenColor;
    private boolean isDrawLines = true;
    //是否绘制框架
    private boolean isPaintFrame;
    //是否绘制身份证框
    private boolean isPaintCardFrame;
    //传入的扫描范围的分辨率
    private int enterWidth;
    /**
     * Together with enterWidth, this is the size SetLine scales coordinates into; both are fixed
     * at construction.
     */
    private int enterHeight;

    public LineViewfinderView(Context context, int inWidth, int inHeight) {
        super(context);
        // Clears the will-not-draw flag so onDraw is called for this view.
        setWillNotDraw(false);
        enterWidth = inWidth;
        enterHeight = inHeight;
        paint = new Paint();
        paintLine = new Paint();//画线的画笔
        Resources resources = getResources();
        whiteColor = resources.getColor(R.color.white_color);
        greenColor = resources.getColor(R.color.green_frame);
        float lineWidth = resources.getDimension(R.dimen.view_line_width);

        paint.setColor(whiteColor);
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true);

        paintLine.setColor(greenColor);
        paintLine.setStrokeWidth(lineWidth);
        paintLine.setAntiAlias(true);
        // Every segment starts as all zeros, which onDraw treats as unset, so nothing is drawn
        // before the first SetLine call and no entry is ever null.
        for(int i=0;i<4;i++)
        {
            Rect rect = new Rect(0,0,0,0);
            line[i] = rect;
        }
    }

    /**
     * 传入4个点画线，两次传入的宽度和高度不一样，所以也要做一下适配
     */
    public void SetLine(int[] x, int[] y, int width, int height) {
       // Each Rect holds one segment as left=startX, right=startY, top=endX, bottom=endY. The
       // edges run from point 0 to 3, 0 to 1, 1 to 2 and 3 to 2, closing the shape 0-1-2-3, so x
       // and y need at least four entries.
       line[0].left = x[0];
       line[0].right = y[0];
       line[0].top = x[3];
       line[0].bottom = y[3];
       line[1].left = x[0];
       line[1].right = y[0];
       line[1].top = x[1];
       line[1].bottom = y[1];
       line[2].left = x[1];
       line[2].right = y[1];
       line[2].top = x[2];
       line[2].bottom = y[2];
       line[3].left = x[3];
       line[3].right = y[3];
       line[3].top = x[2];
       line[3].bottom = y[2];

       // Scales from the caller's width x height into enterWidth x enterHeight, multiplying before
       // dividing so integer division truncates once; width and height must be nonzero. Example: x
       // = 320, width 640, enterWidth 1080 gives 320*1080/640 = 540.
       for(int i=0;i<4;i++)
       {
           line[i].left = line[i].left*enterWidth/width;
           line[i].right = line[i].right*enterHeight/height;
           line[i].top = line[i].top*enterWidth/width;
           line[i].bottom = line[i].bottom*enterHeight/height;
       }
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Brackets are drawn first so the green segments land on top of them.
        if (isPaintFrame) {
            canvasMyFrame(canvas,width,height);
        }
        if (isPaintCardFrame) {
            canvasMyCadrFrame(canvas,width,height);
        }
        if (isDrawLines) {
            // A segment is skipped when all four fields are 0, the constructor's unset state, or
            // when any field is -1.
            for (int i = 0; i < 4; i++) {
                //直接保存的对应图片的分辨率
                if ((line[i].left != 0 || line[i].top != 0 || line[i].right != 0 || line[i].bottom != 0)&&(line[i].left != -1 && line[i].top != -1 && line[i].right != -1 && line[i].bottom != -1)) {
                    // Arguments follow SetLine's packing: left and right form the start point, top
                    // and bottom the end point.
                    canvas.drawLine(line[i].left, line[i].right, line[i].top, line[i].bottom, paintLine);
                }
            }
        }
        // Request another update at the animation interval, but don't repaint
        // the entire viewfinder mask.
        //此处需要间隔一段时间后才会进行再次绘制，否则这下面的这句代码实际上是直接写在绘制之前一样，无效
        postInvalidateDelayed(50);
    }

    /**
     * The setters only change flags; the change appears at the next self-scheduled redraw, once
     * onDraw has run at least once.
     */
    public void setPaintFrame(boolean paintFrame) {
        this.isPaintFrame = paintFrame;
    }
    public void setPaintCardFrame(boolean paintCardFrame) {
        this.isPaintCardFrame = paintCardFrame;
    }
    public void setIsDrawLines(boolean isDrawLines) {
        this.isDrawLines = isDrawLines;
    }


    /**
     * 画4个角
     */
    private void canvasMyFrame(Canvas canvas,int width,int height) {
        // Two strokes per corner form an L bracket whose corner sits 30 dp in from each canvas
        // edge, with 20 dp arms reaching to 50 dp; every dp value goes through DensityUtil.dip2px.
        canvas.drawLine(DensityUtil.dip2px(getContext(), 30), DensityUtil.dip2px(getContext(), 30), DensityUtil.dip2px(getContext(), 30), DensityUtil.dip2px(getContext(), 50), paint);
        canvas.drawLine(DensityUtil.dip2px(getContext(), 30), DensityUtil.dip2px(getContext(), 30), DensityUtil.dip2px(getContext(), 50), DensityUtil.dip2px(getContext(), 30), paint);
        canvas.drawLine(width - DensityUtil.dip2px(getContext(), 30), DensityUtil.dip2px(getContext(), 30), width - DensityUtil.dip2px(getContext(), 50), DensityUtil.dip2px(getContext(), 30), paint);
        canvas.drawLine(width - DensityUtil.dip2px(getContext(), 30), DensityUtil.dip2px(getContext(), 30), width - DensityUtil.dip2px(getContext(), 30), DensityUtil.dip2px(getContext(), 50), paint);

        canvas.drawLine(DensityUtil.dip2px(getContext(), 30), height - DensityUtil.dip2px(getContext(), 30), DensityUtil.dip2px(getContext(), 30), height - DensityUtil.dip2px(getContext(), 50), paint);
        canvas.drawLine(DensityUtil.dip2px(getContext(), 30), height - DensityUtil.dip2px(getContext(), 30), DensityUtil.dip2px(getContext(), 50), height - DensityUtil.dip2px(getContext(), 30), paint);
        canvas.drawLine(width - DensityUtil.dip2px(getContext(), 30), height - DensityUtil.dip2px(getContext(), 30), width - DensityUtil.dip2px(getContext(), 50), height - DensityUtil.dip2px(getContext(), 30), paint);
        canvas.drawLine(width - DensityUtil.dip2px(getContext(), 30), height - DensityUtil.dip2px(getContext(), 30), width - DensityUtil.dip2px(getContext(), 30), height - DensityUtil.dip2px(getContext(), 50), paint);
    }

    /**
     * 画身份证轮廓
     */
    private void canvasMyCadrFrame(Canvas canvas,int width,int height) {
        // Same bracket pattern with corners 50 dp in from the left and right edges and 35 dp from
        // top and bottom, arms 25 dp long (to 75 dp across, 60 dp down).
        canvas.drawLine(DensityUtil.dip2px(getContext(), 50), DensityUtil.dip2px(getContext(), 35), DensityUtil.dip2px(getContext(), 50), DensityUtil.dip2px(getContext(), 60), paint);
        canvas.drawLine(DensityUtil.dip2px(getContext(), 50), DensityUtil.dip2px(getContext(), 35), DensityUtil.dip2px(getContext(), 75), DensityUtil.dip2px(getContext(), 35), paint);

        canvas.drawLine(width - DensityUtil.dip2px(getContext(), 50), DensityUtil.dip2px(getContext(), 35), width -DensityUtil.dip2px(getContext(), 75), DensityUtil.dip2px(getContext(), 35), paint);
        canvas.drawLine(width - DensityUtil.dip2px(getContext(), 50), DensityUtil.dip2px(getContext(), 35), width - DensityUtil.dip2px(getContext(), 50), DensityUtil.dip2px(getContext(), 60), paint);

        canvas.drawLine(DensityUtil.dip2px(getContext(), 50), height - DensityUtil.dip2px(getContext(), 35), DensityUtil.dip2px(getContext(), 50), height -DensityUtil.dip2px(getContext(), 60), paint);
        canvas.drawLine(DensityUtil.dip2px(getContext(), 50), height - DensityUtil.dip2px(getContext(), 35), DensityUtil.dip2px(getContext(), 75), height - DensityUtil.dip2px(getContext(), 35), paint);

        canvas.drawLine(width - DensityUtil.dip2px(getContext(), 50), height - DensityUtil.dip2px(getContext(), 35), width - DensityUtil.dip2px(getContext(), 75), height - DensityUtil.dip2px(getContext(), 35), paint);
        canvas.drawLine(width - DensityUtil.dip2px(getContext(), 50), height - DensityUtil.dip2px(getContext(), 35), width - DensityUtil.dip2px(getContext(), 50), height - DensityUtil.dip2px(getContext(), 60), paint);
    }
}
