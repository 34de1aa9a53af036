/*
 * Confirmation dialog, built from dialog_merge_user, that shows the logged-in user's phone number
 * in masked form and reports agreement through OnCloseListener with an empty string. If no stored
 * user or no phone number is found, it shows a toast and dismisses instead of filling in the text.
 * Outside taps and the back key are ignored.
 */
package com.minovel.scantreasure.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.bean.HttpUserBean;
import com.minovel.scantreasure.utils.UserUtils;
import com.minovel.scantreasure.utils.show.ETToastUtil;

public class MergeUserDialog extends Dialog {
    private Context mContext;
    private Button mBtNoapply;
    private Button mBtapply;
    private OnCloseListener onCloseListener;
    private TextView merge_text;

    protected MergeUserDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public MergeUserDialog(Context context, int theme, OnCloseListener onCloseListener,String ss) {
        super(context, theme);
        mContext = context;
        this.onCloseListener = onCloseListener;
    }

    public MergeUserDialog(Context context, int theme, OnCloseListener onCloseListener) {
        super(context, theme);
        mContext = context;
        this.onCloseListener = onCloseListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_merge_user);
        setCanceledOnTouchOutside(false);
        mBtNoapply = findViewById(R.id.btn_noapply_done);
        mBtapply = findViewById(R.id.btn_apply_done);
        merge_text = findViewById(R.id.merge_text);
        mBtNoapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseListener.onCallBack("");
                dismiss();
            }
        });

        String phone = "";
        // The stored user info is cast to HttpUserInfoBean. A null result leaves phone empty,
        // which takes the early-exit path below.
        HttpUserBean.HttpUserInfoBean wechatUserInfo = (HttpUserBean.HttpUserInfoBean) UserUtils.getUserInfo(mContext);
        if (wechatUserInfo != null){
            phone = wechatUserInfo.getPhoneNumber();
        }
        if (TextUtils.isEmpty(phone)){
            ETToastUtil.show(mContext,"用户手机号为空，请重新登录获取");
            // Returning right after dismiss keeps the masking below from running on an empty
            // number.
            dismiss();
            return;
        }
        // Keeps the first three characters and everything from index 7 onward, so 12345678901
        // becomes 123****8901. This requires the number to have at least seven characters.
        String startNumber = phone.substring(0, 3);
        String endNumber = phone.substring(7);
        // The masked number fills the format argument of account_tip_top.
        String textContent = mContext.getString(R.string.account_tip_top, startNumber + "****" + endNumber);
        merge_text.setText(textContent);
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
