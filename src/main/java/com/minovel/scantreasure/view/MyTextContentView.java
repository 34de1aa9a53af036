/*
 * Draws a white dashed rectangle near the top of the view and centres one line of text inside it,
 * sizing the text from the rectangle's width. Every size is recomputed in onDraw from the current
 * view size, and setText replaces the text and redraws.
 */
package com.minovel.scantreasure.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.minovel.scantreasure.utils.view.DensityUtil;

public class MyTextContentView extends View {

    private Rect rect;
    private String textContent = "请输入内容";
    private Paint textPaint;
    private int lineSpacin = 3;
    private Rect textRect;
    private Paint rectPaint = new Paint();


    public MyTextContentView(Context context) {
        this(context, null);
    }

    public MyTextContentView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MyTextContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //设置背景相关的笔
        rectPaint.setStrokeWidth(6);
        rectPaint.setColor(Color.WHITE);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setAntiAlias(true);
        // d is derived from lineSpacin through DensityUtil.dip2px; each dash is 3d long with a gap
        // of d.
        int d = DensityUtil.dip2px(context, lineSpacin);
        //绘制虚线
        PathEffect pathEffect = new DashPathEffect(new float[]{d * 3, d}, 0);
        rectPaint.setPathEffect(pathEffect);

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#FFF1E3"));

        rect = new Rect();
        textRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        // The rectangle starts a tenth of the height down, has side margins of a twentieth of the
        // width, and is a fifth of the width tall. Example: a 1000x2000 view gives (50, 200, 950,
        // 400), 900 wide.
        rect.top = height / 10;
        rect.left = width / 20;
        rect.right = width - rect.left;
        rect.bottom = rect.top + getWidth() / 5;
        canvas.drawRect(rect, rectPaint);

        //少于10个字时字号按矩形宽度的1/10，否则按文字个数平分矩形宽度
        if (!TextUtils.isEmpty(textContent)) {
            int textSize;
            if (textContent.length() < 10) {
                // In the 900-wide example, text under 10 characters is 90 pixels, and 18
                // characters get 900 / 18 = 50 pixels.
                textSize = rect.width() / 10;
                textPaint.setTextSize(textSize);
                Paint.FontMetrics metrics = textPaint.getFontMetrics();
                float top = metrics.top;
                float bottom = metrics.bottom;
                //这里的metrics.top是负数
                int baseline = (int) (rect.centerY() - top / 2 - bottom / 2);
                canvas.drawText(textContent, rect.centerX(), baseline, textPaint);
            } else {
                textSize = rect.width() / textContent.length();
                textPaint.setTextSize(textSize);
                Paint.FontMetrics metrics = textPaint.getFontMetrics();
                float top = metrics.top;
                float bottom = metrics.bottom;
                //这里的metrics.top是负数
                int baseline = (int) (rect.centerY() - top / 2 - bottom / 2);
                canvas.drawText(textContent, rect.centerX(), baseline, textPaint);
            }
        }
    }

    public void setText(String text) {
        this.textContent = text;
        invalidate();
    }
}
