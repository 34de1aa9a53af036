/*
 * Agreement dialog that shows the home_limit_text string with two tappable ranges, which open
 * bundled HTML pages for the user agreement and the privacy policy in WebActivity. Agreeing stores
 * is_private_user as true, calls OnCloseListener with an empty string and dismisses. What
 * declining does depends on isLogin: when false it shows a LimitConfirmdialog on top and leaves
 * this dialog open, and when true it just dismisses. Outside taps and the back key are ignored.
 */
package com.minovel.scantreasure.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.WebActivity;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.view.CommonUtil;

public class Limitdialog extends Dialog {
    private Context mContext;
    private Button mBtNoapply;
    private Button mBtapply;
    private OnCloseListener onCloseListener;
    private TextView mTvlimit;
    /**
     * Stays false unless the four-argument constructor sets it, and it decides what the decline
     * button does.
     */
    private boolean isLogin = false;

    public Limitdialog(Context context, int theme, OnCloseListener onCloseListener) {
        super(context, theme);
        mContext = context;
        this.onCloseListener = onCloseListener;
    }

    protected Limitdialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public Limitdialog(Context context, int theme, OnCloseListener onCloseListener, boolean isLogin) {
        super(context, theme);
        mContext = context;
        this.onCloseListener = onCloseListener;
        this.isLogin = isLogin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_limit);
        setCanceledOnTouchOutside(false);
        mTvlimit = findViewById(R.id.limit_text);
        mBtNoapply = findViewById(R.id.btn_noapply_done);
        mBtapply = findViewById(R.id.btn_apply_done);
        mBtNoapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin) {
                    // This dialog is not dismissed here, so agreeing in the confirmation dialog
                    // returns the user to it.
                    LimitConfirmdialog limitConfirmdialog = new LimitConfirmdialog(mContext, R.style.rmark_dialog);
                    limitConfirmdialog.show();
                } else {
                    dismiss();
                }
            }
        });
        mBtapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is written before the callback runs, so the listener can already
                // read is_private_user as true.
                PreferenceUtil.putBoolean(mContext, "is_private_user", true);
                onCloseListener.onCallBack("");
                dismiss();
            }
        });
        setUserLimit();
    }

    private void setUserLimit(){
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(CommonUtil.getString(R.string.home_limit_text));
        // Draws the range in the link colour without an underline. A tap opens WebActivity on
        // user_text.html with web_isonline set to false.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("web_path", "user_text.html");
                intent.putExtra("web_title", CommonUtil.getString(R.string.about_user_limit));
                intent.putExtra("web_isonline", false);
                mContext.startActivity(intent);
            }
        };
        // Works like clickableSpan but opens private_text.html with the privacy title.
        ClickableSpan privateSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("web_path", "private_text.html");
                intent.putExtra("web_title", CommonUtil.getString(R.string.about_private));
                intent.putExtra("web_isonline", false);
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        // These offsets are fixed character positions in home_limit_text: 47 to 53 covers six
        // characters for the agreement link, and 54 to 60 covers six for the privacy link.
        // Changing or translating that string means moving these numbers.
        ssb.setSpan(clickableSpan,47,53,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // EXCLUSIVE_INCLUSIVE extends the span over any text inserted at its end, position 60.
        ssb.setSpan(privateSpan,54,60,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTvlimit.setText(ssb);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(CommonUtil.getColor(R.color.theme_color));
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(CommonUtil.getColor(R.color.theme_color));
        ssb.setSpan(foregroundColorSpan,47,53,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(foregroundColorSpan1,54,60,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod routes taps to the ClickableSpan onClick handlers; without it the
        // ranges are only coloured.
        mTvlimit.setMovementMethod(LinkMovementMethod.getInstance());
        // This final setText carries both the click spans and the colour spans that were added
        // after the first call.
        mTvlimit.setText(ssb);
        //解决点击后背景色的问题
        mTvlimit.setHighlightColor(CommonUtil.getColor(android.R.color.transparent));
    }

    @Override
    public void onBackPressed() {
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    public interface OnCloseListener {
        void onCallBack(String appId);
    }
}
