/*
 * An edit field whose right drawable is shown only while it holds text, and which empties the text
 * when a touch lifts near that drawable. Overriding setCompoundDrawables remembers the last
 * non-null right drawable, so hiding it never loses it and setEditTextDrawable can put it back.
 * setEditTextDrawable also tells an optional listener whether the drawable is now shown.
 */
package com.minovel.scantreasure.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class MyEditText extends AppCompatEditText {

    public MyEditText(Context context) {
        super(context);
        setEditTextDrawable();
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEditTextDrawable();
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEditTextDrawable();
    }

    private final String TAG = "MyEditText";

    /**
     * Has no initializer, so a drawable stored through the override while the superclass
     * constructor runs is kept.
     */
    private Drawable dRight;
    private Rect rBounds;

    private OnEditStateChangedListener onEditListener;

    /**
     * An empty field removes all four compound drawables; dRight survives because the override
     * ignores a null right drawable.
     */
    public void setEditTextDrawable() {
        // The constructors call this before any listener can be registered, so they never trigger
        // a callback.
        if (this.getText().toString().length() == 0) {
            this.setCompoundDrawables(null, null,null, null);
            if (onEditListener != null) {
                onEditListener.onEditClick(false);
            }
        } else {
            this.setCompoundDrawables(null, null, dRight, null);
            if (onEditListener != null) {
                onEditListener.onEditClick(true);
            }
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        rBounds = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dRight != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                rBounds = dRight.getBounds();
                final int x = (int) event.getX();
                // A lift within 1.5 drawable widths of the right edge clears the text. Example: a
                // field 600 wide with a 40-pixel icon clears on x > 540.
                if (x > this.getWidth() - rBounds.width() * 1.5) {
                    this.setText("");
                    // Changing the event to CANCEL keeps the superclass from treating the lift as
                    // a normal click.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                Log.e("disX", x + "");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (right != null) {
            dRight = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * Despite the name, this only stores the listener; nothing is called at registration.
     */
    public void getOnEditStateChanged(OnEditStateChangedListener listener) {
        this.onEditListener = listener;
    }

    public interface OnEditStateChangedListener {
        void onEditClick(boolean isVisibility);
    }
}
