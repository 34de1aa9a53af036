/*
 * Rebuilds the rounded-rectangle clip from the current size on every onDraw, so a size change
 * needs no extra handling, and lets the image draw inside it.
 */
package com.minovel.scantreasure.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.minovel.scantreasure.R;

/**
 * Image with rounded corners: everything it draws is clipped to its bounds with corners of
 * borderRadius (attr of RoundImageView, 10 px when not set).
 */
public class RoundImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    /**
     * Radius in pixels, used for both the x and y axes of each corner.
     */
    private int borderRadius = 10;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            // The dimension attribute is converted to whole pixels; when it is absent, 10 stays.
            borderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_borderRadius, borderRadius);
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CW);
        // save and restore bracket the clip so the clip does not apply to anything drawn after
        // onDraw returns.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
