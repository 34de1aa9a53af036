/*
 * ScrollView whose height is capped at a fifth of the display height in pixels, read from the host
 * Activity's default display on every measure pass.
 */
package com.minovel.scantreasure.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ScrollView;

public class MaxHeightScrollView extends ScrollView {
    private Context context;

    public MaxHeightScrollView(Context context)
    {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs,
                               int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Limit the height to a fifth of the screen height
        try {
            // The context must be an Activity; otherwise the cast throws, the exception is printed
            // and the parent's original height spec is used.
            Display display = ((Activity) context).getWindowManager()
                    .getDefaultDisplay();

            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            int length = dm.heightPixels;
            // Replaces the parent's spec with an AT_MOST limit, so the view may be shorter but not
            // taller; a 1920 px display gives 1920 / 5 = 384 px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(length / 5,
                    MeasureSpec.AT_MOST);
        } catch (Exception E)
        {
            E.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
