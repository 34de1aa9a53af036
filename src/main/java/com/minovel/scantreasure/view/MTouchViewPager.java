/*
 * ViewPager that can still intercept multi-finger gestures after a child has asked it not to
 * intercept; requestDisallowInterceptTouchEvent records the request and dispatchTouchEvent lifts
 * it around each multi-pointer event.
 */
package com.minovel.scantreasure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MTouchViewPager extends ViewPager {

    public MTouchViewPager(Context context) {
        super(context);
    }

    public MTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean mIsDisallowIntercept = false;

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        mIsDisallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A new gesture starts with no request recorded.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) mIsDisallowIntercept = false;
        if (ev.getPointerCount() > 1 && mIsDisallowIntercept) {
            // Clearing the flag lets the pager's dispatch consider intercepting this event;
            // restoring it keeps the child's request for later events.
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
            return handled;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
