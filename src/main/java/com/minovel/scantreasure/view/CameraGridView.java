/*
 * Draws a rule-of-thirds grid of two horizontal and two vertical white 2 px lines, splitting the
 * view into nine cells, using the size stored in onSizeChanged.
 */
package com.minovel.scantreasure.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CameraGridView extends View {
    private int mWidth,mHeight;
    private Paint mPaint;

    public CameraGridView(Context context) {
        super(context);
        init();
    }

    public CameraGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        mPaint=new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth=w;
        mHeight=h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division: a 900 px tall view gets lines at y 300 and 600.
        canvas.drawLine(0,mHeight/3,mWidth,mHeight/3,mPaint);
        canvas.drawLine(0,mHeight*2/3,mWidth,mHeight*2/3,mPaint);
        canvas.drawLine(mWidth/3,0,mWidth/3,mHeight,mPaint);
        canvas.drawLine(mWidth*2/3,0,mWidth*2/3,mHeight,mPaint);
    }

}
