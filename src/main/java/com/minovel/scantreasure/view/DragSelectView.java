/*
 * A four-stop slider draws a horizontal line with four white dots of growing size and a selector
 * bitmap over the chosen stop. While a finger drags, the selector follows the clamped touch x, and
 * selectPosition tracks the nearest stop. On release it snaps to that stop. Every draw outside a
 * drag reports selectPosition to the listener. The listener therefore fires on each redraw,
 * setPosition included, and not only when the value changes.
 */
package com.minovel.scantreasure.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.utils.view.DensityUtil;

public class DragSelectView extends View {

    private Paint mLinePaint;
    private Paint mCirclePaint;
    private int radius;
    /**
     * 当前手指是否按住滑杆
     */
    private boolean isFingerDrag = false;
    /**
     * 当前手指的位置即移动位置
     */
    private int moveX;
    /**
     * Each instance keeps its own listener.
     */
    private StateChangeLinsener stateChangeLinsener;

    /**
     * Only 0 to 3 draw a selector; the default is stop 1.
     */
    private int selectPosition = 1;
    private Paint mCircleSelPaint;
    private Bitmap bmpSelectOval;

    public DragSelectView(Context context) {
        this(context, null);
    }

    public DragSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLinePaint = new Paint();
        mLinePaint.setColor(getResources().getColor(R.color.transparenter));
        mLinePaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 1.5f));
        mLinePaint.setAntiAlias(true);

        mCirclePaint = new Paint();
        mCirclePaint.setColor(Color.WHITE);
        mCirclePaint.setAntiAlias(true);

        mCircleSelPaint = new Paint();

        radius = DensityUtil.dip2px(getContext(), 3);
        bmpSelectOval= BitmapFactory.decodeResource(getResources(), R.mipmap.selector_circle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        Log.e("widthSize", widthSize + "");
        Log.e("heightSize", heightSize + "");
        // Spec sizes are used as given, so wrap_content takes all available space.
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = canvas.getHeight();
        int width = canvas.getWidth();

        int h2=height/2;
        // The track runs from w2 to width-w2 in three cells. Example: width 630 and bitmap 30 give
        // w2 15, cellWidth 200, and stops at x 15, 215, 415, 615.
        int w2=bmpSelectOval.getWidth()/2;
        int cellWidth=(width-bmpSelectOval.getWidth())/3;
        canvas.drawLine(w2, h2, width-w2, h2, mLinePaint);

        for (int i = 0; i < 4; i++) {
            // Dot radius is the 3 dp base times 1 to 4, growing left to right.
            canvas.drawCircle(w2 + cellWidth * i, h2, radius * (i + 1), mCirclePaint);
        }

        if (isFingerDrag) {
            // Centered horizontally on the finger; the bitmap's top is at h2-w2.
            canvas.drawBitmap(bmpSelectOval, moveX - w2, h2 - w2, mCircleSelPaint);
        } else {
            if (selectPosition == 0) {
                // The left edge at cellWidth*i puts the bitmap's center at w2+cellWidth*i, over
                // dot i.
                canvas.drawBitmap(bmpSelectOval, 0, h2 - w2, mCircleSelPaint);
            } else if (selectPosition == 1) {
                canvas.drawBitmap(bmpSelectOval, cellWidth, h2 - w2, mCircleSelPaint);
            } else if (selectPosition == 2) {
                canvas.drawBitmap(bmpSelectOval, cellWidth * 2, h2 - w2, mCircleSelPaint);
            } else if (selectPosition == 3) {
                canvas.drawBitmap(bmpSelectOval, cellWidth * 3, h2 - w2, mCircleSelPaint);
            }

            if (stateChangeLinsener != null) {
                stateChangeLinsener.setStateListener(selectPosition);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press alone does not move the selector; moveX keeps its last value until the
                // first move.
                isFingerDrag = true;
                break;

            case MotionEvent.ACTION_MOVE:

                int w2=bmpSelectOval.getWidth()/2;
                moveX = (int) event.getX();
                // Clamps the finger so the selector's center stays between the first and last
                // stops.
                if (moveX<w2) {
                    moveX = w2;
                }
                if (moveX>getWidth()-w2) {
                    moveX = getWidth()-w2;
                }

                int cellWidth = (getWidth() - bmpSelectOval.getWidth())/3;
                // Boundaries sit halfway between stops. With cellWidth 200 and w2 15: below 115
                // gives 0, 115 to 315 gives 1, 315 to 515 gives 2, above 515 gives 3. A value
                // exactly on a boundary matches no branch and keeps the previous stop.
                if (moveX < cellWidth/2+w2) {
                    selectPosition = 0;
                } else if (moveX > cellWidth/2+w2 && moveX<cellWidth*1.5+w2) {
                    selectPosition = 1;
                } else if (moveX > cellWidth*1.5+w2 && moveX<cellWidth*2.5+w2) {
                    selectPosition = 2;
                } else if (moveX > cellWidth*2.5+w2) {
                    selectPosition = 3;
                }

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isFingerDrag = false;
                invalidate();
                break;

            default:
                break;
        }
        // Consumes every event so that move and up events keep arriving.
        return true;
    }

    /**
     * No range check; a value outside 0 to 3 hides the selector but is still reported to the
     * listener.
     */
    public void setPosition(int position){
        selectPosition = position;
        invalidate();
    }

    public void setStateChangeLinsener(StateChangeLinsener stateChangeLinsener){
        this.stateChangeLinsener = stateChangeLinsener;
    }

    public interface StateChangeLinsener{
        void setStateListener(int position);
    }
}
