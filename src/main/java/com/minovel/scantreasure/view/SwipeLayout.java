/*
 * Slides the row with its own horizontal scroll offset: scrollX 0 shows the content, and scrollX
 * equal to the menu's measured width shows the whole menu. onInterceptTouchEvent and onTouchEvent
 * share the down point and the dragging flag through isDragStart. Releases animate through the
 * Scroller, whose steps computeScroll applies frame by frame. setOpen reports only real changes of
 * the open state.
 */
package com.minovel.scantreasure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * List row that slides left to show a menu. The first child is the content and fills the row, the
 * second is the menu, laid out just right of it. A horizontal drag moves the row; on release it
 * opens when more than half the menu shows and closes otherwise. Taps still reach the row's click
 * listener. The listener hears each change between open and closed.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Drives the settle animation; computeScroll reads its position.
     */
    private final Scroller scroller;
    /**
     * Least move in pixels before a press counts as a drag.
     */
    private final int touchSlop;
    /**
     * lastX holds the previous move's x, so each move scrolls by its own delta.
     */
    private float downX, downY, lastX;
    private boolean dragging = false;
    /**
     * Last reported state, so the listener hears changes only.
     */
    private boolean open = false;
    private OnOpenListener onOpenListener;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface OnOpenListener {
        void isOpen(boolean rightOpen, SwipeLayout layout);
    }

    public void setOnOpenListener(OnOpenListener onOpenListener) {
        this.onOpenListener = onOpenListener;
    }

    /**
     * 关闭菜单
     */
    public void closeLayout() {
        // The animation only starts here, so the state is already closed while the row is still
        // sliding.
        smoothTo(0);
        setOpen(false);
    }

    private void openLayout() {
        smoothTo(getMenuWidth());
        setOpen(true);
    }

    private void setOpen(boolean open) {
        if (this.open == open) {
            return;
        }
        this.open = open;
        if (onOpenListener != null) {
            onOpenListener.isOpen(open, this);
        }
    }

    private int getMenuWidth() {
        // 0 when there is no menu child, which keeps the row from opening at all.
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    private void smoothTo(int x) {
        // The running animation is stopped so the new one starts from the current offset; for
        // example, going from scrollX 60 to a 150 px menu scrolls 90 px in 200 ms.
        scroller.abortAnimation();
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // postInvalidate keeps frames coming until the Scroller reports it has finished.
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        if (getChildCount() > 0) {
            // The content always fills the row and the menu starts at its right edge, off screen
            // until scrolled in.
            getChildAt(0).layout(0, 0, width, height);
        }
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            menu.layout(width, 0, width + menu.getMeasuredWidth(), height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // A new touch stops a settle in progress and leaves the row where it is.
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the move becomes a sideways drag, returning true takes the rest of the
                // gesture from the children.
                if (isDragStart(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isDragStart(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        // Needs more than touchSlop sideways and more sideways than vertical movement, so a mostly
        // vertical move stays with the parent list; once dragging, the parent is asked not to
        // intercept.
        if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            dragging = true;
            // lastX is reset here so the distance covered inside the slop is not applied as a
            // jump.
            lastX = ev.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                scroller.abortAnimation();
                // Passing the down to FrameLayout keeps its press and click handling, so taps
                // reach the click listener.
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && isDragStart(ev)) {
                    // The press turns into a drag: the click is called off.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    // A finger moving left raises scrollX and one moving right lowers it, clamped
                    // to between 0 and the menu width; for example scrollX 40 with a 30 px move
                    // left becomes 70.
                    int x = (int) (getScrollX() - (ev.getX() - lastX));
                    scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
                    lastX = ev.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Half the menu is the threshold: with a 150 px menu, 75/2 rounds to 75, so 76
                    // opens and 75 closes.
                    if (getScrollX() > getMenuWidth() / 2) {
                        openLayout();
                    } else {
                        closeLayout();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
