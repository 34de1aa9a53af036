/*
 * A two-option toggle is inflated from a layout: two text labels sit over a flag image that slides
 * under the selected label. onLayout sizes the flag to the first label's width plus twice its left
 * inset, and to the container's height. It posts that size change so it is applied after the
 * current layout pass. A tap on the unselected label flips isMore, animates the flag's
 * translationX and then notifies the listener. setDafultSelect sets the state and animates without
 * notifying.
 */
package com.minovel.scantreasure.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovel.scantreasure.R;

public class ButtonChangeView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout mSwitchLayout;
    private TextView mSwitchOnText, mSwitchOffText;
    private ImageView mSwitchFlagImg;
    /**
     * Set while a posted flag resize is pending, so layout passes in between do not queue another
     * one; the posted runnable clears it after requestLayout.
     */
    private boolean isSettingLayoutParams = false;
    /**
     * Flag size last applied; -1 makes the first layout size the flag. The layout caused by
     * requestLayout finds the size unchanged and stops, so resizing does not loop.
     */
    private int lastFlagWidth = -1;
    private int lastFlagHeight = -1;
    /**
     * Only a tap on the label opposite to this state acts; a tap on the selected label is ignored.
     */
    private boolean isMore = true;

    private onItmeChangeListener listener;

    public ButtonChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.change_button_layout, this);
        mSwitchLayout = (RelativeLayout) findViewById(R.id.switch_layout);
        mSwitchOnText = (TextView) findViewById(R.id.switch_on_title);
        mSwitchOffText = (TextView) findViewById(R.id.switch_off_title);
        mSwitchFlagImg = (ImageView) findViewById(R.id.switch_flag);
        mSwitchOnText.setOnClickListener(this);
        mSwitchOffText.setOnClickListener(this);
        setSwitchText("单拍","多拍");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (isSettingLayoutParams) {
            return;
        }
        if (mSwitchFlagImg != null && mSwitchOnText != null && mSwitchLayout != null) {
            // Example: label at left 10 with width 80 gives a flag 100 wide, adding a 10 px margin
            // on each side.
            final int width = mSwitchOnText.getWidth() + mSwitchOnText.getLeft() * 2;
            final int height = mSwitchLayout.getHeight();
            if (width != lastFlagWidth || height != lastFlagHeight) {
                lastFlagWidth = width;
                lastFlagHeight = height;
                isSettingLayoutParams = true;
                post(() -> {
                    mSwitchFlagImg.getLayoutParams().width = width;
                    mSwitchFlagImg.getLayoutParams().height = height;
                    mSwitchFlagImg.requestLayout();
                    isSettingLayoutParams = false;
                });
            }
        }
    }

    public void setSwitchText(String StringOn, String StringOff) {
        if (mSwitchOnText != null && mSwitchOffText != null) {
            mSwitchOnText.setText(StringOn);
            mSwitchOffText.setText(StringOff);
        }
    }

    /**
     * Distance is the gap between the two labels' left edges: with lefts 10 and 110, selecting
     * more slides 0 to 100 and selecting the other slides 100 to 0. It reads laid-out positions,
     * so before layout both are 0 and nothing moves.
     */
    public void switchAnim(boolean isMore){
        float from , to ;
            if (!isMore) {
                from = mSwitchOffText.getLeft() - mSwitchOnText.getLeft();
               to=0;
            } else {
                from = 0;
                to = mSwitchOffText.getLeft() - mSwitchOnText.getLeft();
            }
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mSwitchFlagImg, "translationX", from, to);
            objectAnimator.setDuration(150);
            objectAnimator.start();
    }

    @Override
    public void onClick(View v) {
        // Each branch changes state and animates before calling the listener, so the listener sees
        // the new value.
        switch (v.getId()) {
            case R.id.switch_on_title:
                if (isMore){
                    isMore = false;
                    switchAnim(isMore);
                    if (listener!=null){
                        listener.onChange(isMore);
                    }
                }
                break;
            case R.id.switch_off_title:
                if (!isMore){
                    isMore = true;
                    switchAnim(isMore);
                    if (listener!=null){
                        listener.onChange(isMore);
                    }
                }
        }
    }


    /**
     * Unlike a tap, this neither checks the current state nor calls the listener.
     */
    public void setDafultSelect(boolean isMore){
        this.isMore = isMore;
        switchAnim(isMore);
    }

    public void setOnItemChangeListener(onItmeChangeListener listener){
        this.listener = listener;
    }

    public interface onItmeChangeListener{
        void onChange(boolean isMore);
    }
}
