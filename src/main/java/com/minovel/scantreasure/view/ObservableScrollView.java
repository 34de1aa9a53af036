/*
 * A scroll view that forwards every scroll change to one optional listener, and that does not
 * intercept gestures that are mostly horizontal. A gesture's horizontal and vertical travel are
 * summed from ACTION_DOWN on; once horizontal travel is larger, moves are left to the children,
 * and otherwise the normal ScrollView interception applies.
 */
package com.minovel.scantreasure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
    private OnScollChangedListener onScollChangedListener = null;//scrollView滚动的监听器

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context) {
        super(context);
    }

    public void setOnScollChangedListener(OnScollChangedListener onScollChangedListener) {
        this.onScollChangedListener = onScollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Called after the superclass has updated its position, so the listener sees the new
        // offsets.
        if (null != onScollChangedListener) {
            onScollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public interface OnScollChangedListener {//判断scrollView滚动状态的监听器
        void onScrollChanged(ObservableScrollView scollView, int x, int y, int oldx, int oldy);//x、y是当前坐标值，oldx、oldy是之前的坐标值
    }

    /**
     * Total absolute movement on each axis since the last down, plus the last point seen.
     */
    private float xDistance, yDistance, xLast, yLast;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The totals reset at each down, which still goes to the superclass so it can
                // track the gesture.
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                // Movement is summed as absolute steps, so back-and-forth motion counts fully.
                // Example: moves of (10, 3) and then (-8, 4) give x 18 against y 7, so the move is
                // not intercepted.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                if (xDistance > yDistance) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
