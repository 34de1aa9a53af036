/*
 * Edits and stores the push-target settings (address, user name, password) for one of four kinds
 * selected by type, and can mark that kind as the default. onCreate fills the fields from
 * preferences through initPushDefault. The apply button then validates the three fields, notifies
 * the optional OnApplyListener and asks PushUtils.HttpCheckPush to check the name and password.
 * Only a response with code 200 leads to savePushConfig and dismissal; other outcomes leave the
 * dialog open. initPushDefault and savePushConfig use the same preference keys, so their two
 * switches must change together.
 */
package com.minovel.scantreasure.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.bean.HttpBaseBean;
import com.minovel.scantreasure.http.HttpCallback;
import com.minovel.scantreasure.http.PushUtils;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.data.GsonTypeAdapterFactory;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Response;

public class Pushdialog extends Dialog {

    private Activity mContext;
    /**
     * Selects the preference key group, 0 to 3; any other value loads and saves no fields, but is
     * still written as push_default when the box is checked.
     */
    private int type;
    /**
     * Null when built with the three-argument constructor; the apply handler checks for that
     * before calling it.
     */
    private OnApplyListener onApplyBack;
    private CheckBox push_dialog_checked;
    private EditText push_input_address, push_input_name, push_input_password;
    private Button mBtNoapply, mBtapply;

    /**
     * Leaves mContext and onApplyBack null and type at 0, while the other methods pass mContext on
     * to toasts, preferences and runOnUiThread.
     */
    protected Pushdialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public Pushdialog(Activity context, int themeResId, int type, OnApplyListener applyListener) {
        super(context, themeResId);
        this.mContext = context;
        this.type = type;
        this.onApplyBack = applyListener;
    }

    public Pushdialog(Activity context, int themeResId, int type) {
        super(context, themeResId);
        this.mContext = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_push_massage);
        push_input_address = findViewById(R.id.push_input_address);
        push_input_name = findViewById(R.id.push_input_name);
        push_input_password = findViewById(R.id.push_input_password);
        push_dialog_checked = findViewById(R.id.push_dialog_checked);
        mBtNoapply = (Button) findViewById(R.id.btn_noapply_done);
        mBtapply = (Button) findViewById(R.id.btn_apply_done);
        // The views must be bound first, because initPushDefault writes into them.
        initPushDefault();
        mBtNoapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mBtapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run password, then name, then address; the first empty field shows a
                // toast and stops, so one tap shows at most one message.
                if (TextUtils.isEmpty(push_input_password.getText().toString())) {
                    ETToastUtil.show(mContext, "请填写密码");
                    return;
                }
                if (TextUtils.isEmpty(push_input_name.getText().toString())) {
                    ETToastUtil.show(mContext, "请填写用户名");
                    return;
                }
                if (TextUtils.isEmpty(push_input_address.getText().toString())) {
                    ETToastUtil.show(mContext, "请填写推送地址");
                    return;
                }
                // The listener hears of the tap before the server check starts, so it is told even
                // when the check later fails.
                if (onApplyBack != null) {
                    onApplyBack.onApplyBack(type, push_dialog_checked.isChecked());
                }
                // Only the name and password are sent; the address is only kept locally by
                // savePushConfig.
                PushUtils.HttpCheckPush(mContext, push_input_name.getText().toString(), push_input_password.getText().toString(), new HttpCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String result = Objects.requireNonNull(response.body()).string();
                            ETLogUtil.logResult(result);
                            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create();
                            HttpBaseBean uploadResult = gson.fromJson(result, HttpBaseBean.class);
                            // A null parse result, as Gson gives for an empty body, falls through
                            // with no message and leaves the dialog open.
                            if (uploadResult != null) {
                                if (uploadResult.getCode() == 200) {
                                    // Views and toasts are touched here, so the work is posted to
                                    // the Activity's main thread with runOnUiThread.
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            savePushConfig();
                                            dismiss();
                                        }
                                    });
                                } else {
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The response bean and a fallback message both go to
                                            // AppUtils.porcessHttpCode, which decides what the
                                            // user sees.
                                            AppUtils.porcessHttpCode(uploadResult, mContext, "用户校验失败，请确认用户名密码是否正确");
                                        }
                                    });
                                }
                            }
                        } catch (IOException | JsonParseException e) {
                            // A read or parse failure is printed and reported like a failed check;
                            // the dialog stays open.
                            e.printStackTrace();
                            onFail();
                        }
                    }

                    @Override
                    public void onFail() {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ETToastUtil.show(mContext, "用户校验失败，请确认用户名密码是否正确");
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 保存配置文件
     */
    private void savePushConfig() {
        // Checking saves this type as the single default; unchecking writes -1, which clears the
        // default even when it belonged to another type. Example: push_default holds 1, the type 2
        // dialog is applied unchecked, and push_default becomes -1.
        if (push_dialog_checked.isChecked()) {
            PreferenceUtil.putInt(mContext, "push_default", type);
        } else {
            PreferenceUtil.putInt(mContext, "push_default", -1);
        }

        // The fields are read at save time, after the check succeeded, so edits made while the
        // request was running are what gets stored.
        switch (type) {
            case 0:
                PreferenceUtil.putString(mContext, "push_financial_password", push_input_password.getText().toString());
                PreferenceUtil.putString(mContext, "push_financial_name", push_input_name.getText().toString());
                PreferenceUtil.putString(mContext, "push_financial_address", push_input_address.getText().toString());
                break;
            case 1:
                PreferenceUtil.putString(mContext, "push_bank_password", push_input_password.getText().toString());
                PreferenceUtil.putString(mContext, "push_bank_name", push_input_name.getText().toString());
                PreferenceUtil.putString(mContext, "push_bank_address", push_input_address.getText().toString());
                break;
            case 2:
                PreferenceUtil.putString(mContext, "push_recog_password", push_input_password.getText().toString());
                PreferenceUtil.putString(mContext, "push_recog_name", push_input_name.getText().toString());
                PreferenceUtil.putString(mContext, "push_recog_address", push_input_address.getText().toString());
                break;
            case 3:
                PreferenceUtil.putString(mContext, "push_training_password", push_input_password.getText().toString());
                PreferenceUtil.putString(mContext, "push_training_name", push_input_name.getText().toString());
                PreferenceUtil.putString(mContext, "push_training_address", push_input_address.getText().toString());
                break;
        }

        ETToastUtil.show(mContext, "保存成功");
    }

    private void initPushDefault() {
        switch (type) {
            case 0:
                // Only type 0 falls back to ConstantUtil.PUSH_URL for the address; the other types
                // start empty.
                push_input_address.setText(PreferenceUtil.getString(mContext, "push_financial_address", ConstantUtil.PUSH_URL));
                push_input_name.setText(PreferenceUtil.getString(mContext, "push_financial_name", ""));
                push_input_password.setText(PreferenceUtil.getString(mContext, "push_financial_password", ""));
                break;
            case 1:
                push_input_address.setText(PreferenceUtil.getString(mContext, "push_bank_address", ""));
                push_input_name.setText(PreferenceUtil.getString(mContext, "push_bank_name", ""));
                push_input_password.setText(PreferenceUtil.getString(mContext, "push_bank_password", ""));
                break;
            case 2:
                push_input_address.setText(PreferenceUtil.getString(mContext, "push_recog_address", ""));
                push_input_name.setText(PreferenceUtil.getString(mContext, "push_recog_name", ""));
                push_input_password.setText(PreferenceUtil.getString(mContext, "push_recog_password", ""));
                break;
            case 3:
                push_input_address.setText(PreferenceUtil.getString(mContext, "push_training_address", ""));
                push_input_name.setText(PreferenceUtil.getString(mContext, "push_training_name", ""));
                push_input_password.setText(PreferenceUtil.getString(mContext, "push_training_password", ""));
                break;
        }

        int defaultData = PreferenceUtil.getInt(mContext, "push_default", -1);
        // Same as defaultData == type: the box starts ticked only when the stored default is this
        // dialog's type, and the stored -1 leaves it unticked for every type from 0 to 3.
        push_dialog_checked.setChecked(!(defaultData != type));
    }

    /**
     * Receives the dialog's type and the checkbox state each time apply passes field validation.
     */
    public interface OnApplyListener {
        void onApplyBack(int type, boolean isChecked);
    }

    /**
     * Left empty so the back key does nothing; the dialog closes through the cancel button or
     * after a successful check.
     */
    @Override
    public void onBackPressed() {
    }
}
