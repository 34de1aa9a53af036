/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu), which no
 * reachable repository serves. Written from the calls in HomeActivity: a menu view lies behind the
 * content on the left; showMenu()/showContent() slide the content right by the behind width and
 * back, a horizontal drag moves it too. Only the members the app calls are here.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends RelativeLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    /** holds the menu, behind the content */
    private final RelativeLayout behind;
    /** holds the content */
    private final RelativeLayout above;

    private int mode = LEFT;
    /** with anything but TOUCHMODE_FULLSCREEN the content can be dragged only while the menu is open */
    private int touchModeAbove = 0;
    private int behindWidth = -1;
    private int shadowWidth = 0;
    private Drawable shadowDrawable;
    private Drawable secondaryShadowDrawable;
    private boolean fadeEnabled = true;
    private float fadeDegree = 0.33f;
    private float offsetFadeDegree = 0f;
    private final List<View> ignoredViews = new ArrayList<>();

    /** 0 = content shown, 1 = menu fully shown */
    private float openPercent = 0f;
    private boolean menuShowing = false;
    private ValueAnimator animator;

    private final int touchSlop;
    private float downX, downY, lastX;
    private boolean dragging = false;
    private boolean ignoredTouch = false;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        behind = new RelativeLayout(context);
        above = new RelativeLayout(context);
        addView(behind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
        applyOffset();
    }

    /** The content view; it keeps layout params it already has, otherwise it fills. */
    public void setContent(View content) {
        setChild(above, content);
    }

    /** The menu view; it keeps layout params it already has, otherwise it fills. */
    public void setMenu(View menu) {
        setChild(behind, menu);
    }

    private static void setChild(RelativeLayout holder, View child) {
        holder.removeAllViews();
        if (child.getLayoutParams() == null) {
            child.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        holder.addView(child);
    }

    /** Only the left menu exists here. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        behind.getLayoutParams().width = width;
        behind.requestLayout();
        applyOffset();
    }

    public void setShadowWidth(int width) {
        shadowWidth = width;
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getContext().getResources().getDrawable(resId, getContext().getTheme());
        invalidate();
    }

    /** The shadow of a right menu; kept, a left menu does not draw it. */
    public void setSecondaryShadowDrawable(int resId) {
        secondaryShadowDrawable = getContext().getResources().getDrawable(resId, getContext().getTheme());
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
        invalidate();
    }

    /** How dark the menu is while it is hidden (0..1), fading to clear as it opens. */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
        invalidate();
    }

    /** How dark the content gets when the menu is fully open (0..1). */
    public void setOffsetFadeDegree(float degree) {
        offsetFadeDegree = degree;
        invalidate();
    }

    /** Touches starting on these views never drag the menu. */
    public void addIgnoredView(View v) {
        ignoredViews.add(v);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        menuShowing = true;
        animateTo(1f);
    }

    public void showContent() {
        menuShowing = false;
        animateTo(0f);
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private int getBehindWidth() {
        return behindWidth >= 0 ? behindWidth : getWidth();
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(openPercent, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOpenPercent((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setOpenPercent(float percent) {
        openPercent = Math.max(0f, Math.min(1f, percent));
        applyOffset();
    }

    /** The content moves right with the menu; the menu comes in from a third of its width. */
    private void applyOffset() {
        int width = getBehindWidth();
        above.setTranslationX(width * openPercent);
        behind.setTranslationX(-width / 3f * (1 - openPercent));
        behind.setVisibility(openPercent > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyOffset();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (openPercent <= 0f) {
            return;
        }
        int contentLeft = (int) above.getTranslationX();
        if (fadeEnabled) {
            // darkens the menu while it is still mostly hidden
            int alpha = (int) (255 * fadeDegree * (1 - openPercent));
            canvas.save();
            canvas.clipRect(0, 0, contentLeft, getHeight());
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            canvas.restore();
        }
        if (offsetFadeDegree > 0) {
            int alpha = (int) (255 * offsetFadeDegree * openPercent);
            canvas.save();
            canvas.clipRect(contentLeft, 0, getWidth(), getHeight());
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            canvas.restore();
        }
        if (shadowDrawable != null && shadowWidth > 0) {
            shadowDrawable.setBounds(contentLeft - shadowWidth, 0, contentLeft, getHeight());
            shadowDrawable.draw(canvas);
        }
    }

    private boolean isInIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        int[] location = new int[2];
        getLocationInWindow(location);
        for (View v : ignoredViews) {
            if (v.isShown() && v.getGlobalVisibleRect(rect)) {
                if (rect.contains((int) ev.getX() + location[0], (int) ev.getY() + location[1])) {
                    return true;
                }
            }
        }
        return false;
    }

    /** On the shown content (right of the open menu). */
    private boolean isOnContent(MotionEvent ev) {
        return ev.getX() >= above.getTranslationX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                ignoredTouch = !menuShowing && isInIgnoredView(ev);
                // while the menu is open, a touch on the content belongs to the menu
                return menuShowing && isOnContent(ev);
            case MotionEvent.ACTION_MOVE:
                return isDragStart(ev);
        }
        return false;
    }

    private boolean isDragStart(MotionEvent ev) {
        if (dragging) {
            return true;
        }
        if (ignoredTouch || (!menuShowing && touchModeAbove != TOUCHMODE_FULLSCREEN)) {
            return false;
        }
        float dx = ev.getX() - downX;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                && (menuShowing ? dx < 0 : dx > 0)) {
            dragging = true;
            lastX = ev.getX();
            if (animator != null) {
                animator.cancel();
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return menuShowing && isOnContent(ev);
            case MotionEvent.ACTION_MOVE:
                if (isDragStart(ev)) {
                    setOpenPercent(openPercent + (ev.getX() - lastX) / Math.max(1, getBehindWidth()));
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // ends the way the finger went
                    if (ev.getX() > downX) {
                        showMenu();
                    } else {
                        showContent();
                    }
                } else if (menuShowing) {
                    // a tap on the content closes the menu
                    showContent();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
