/*
 * Runs a countdown that disables a Button or TextView and shows the remaining seconds on each
 * tick, then re-enables it with a retry label at the end. The TextView path is used whenever a
 * TextView was given; otherwise the Button is updated. isRunning reports whether a tick has
 * occurred since the last finish.
 */
package com.minovel.scantreasure.utils.time;

import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

public class TimeCount extends CountDownTimer {

    private Button button;
    private TextView textView;
    private boolean isRun = false;

    public TimeCount(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    public TimeCount(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        isRun = true;
        if (textView != null) {
            textView.setEnabled(false);
            // Integer division rounds down, so 59,999 ms shows 59s.
            textView.setText("已发送(" + millisUntilFinished / 1000 + "s)");
        } else {
            button.setEnabled(false);
            button.setText("已发送(" + millisUntilFinished / 1000 + "s)");
        }

    }

    @Override
    public void onFinish() {
        // isRunning becomes false only here; cancelling the timer does not change it.
        isRun = false;
        if (textView != null) {
            textView.setText("重新获取");
            textView.setEnabled(true);
        } else {
            button.setText("重新获取");
            button.setEnabled(true);
        }
    }

    public boolean isRunning() {
        return isRun;
    }
}
