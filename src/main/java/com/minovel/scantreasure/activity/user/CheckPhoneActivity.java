/*
 * Screen for entering a phone number and a verification code, run in one of two modes chosen by
 * the CHECK_TYPE extra: 0 shows change-phone texts, and any other value shows bind-phone texts.
 * Both inputs share one TextWatcher that enables the code button and the confirm button from input
 * lengths. A TimeCount tied to the code button is started on each code request. Clicks pass a
 * phone check first; then the code button posts the number to the verification-code endpoint,
 * whose reply is only logged, and the confirm button opens CheckOldActivity.
 */
package com.minovel.scantreasure.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.base.BaseActivity;
import com.minovel.scantreasure.http.HttpCallback;
import com.minovel.scantreasure.http.OkHttpUtils;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.data.CheckUtil;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.minovel.scantreasure.utils.time.TimeCount;
import com.minovel.scantreasure.utils.view.CommonUtil;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purpose:更改手机号
 */
public class CheckPhoneActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    Button                        check_btn_code, check_btn_ok;
    EditText                      checkphone_input, check_input_code;
    View                          titleView;
    private             Context   context   = this;
    /**
     * Mode read from the launching intent. 0, which is also the default when the extra is absent,
     * selects change-phone texts; anything else selects bind-phone texts.
     */
    private int                   FROM_CODE = 0;
    /**
     * Created in initData after the watchers are already attached, so the watcher has to cope with
     * it being null.
     */
    private TimeCount             timeCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_phone);
        // Order matters: the mode must be read before initView picks the texts, and the views must
        // exist before initData hands the code button to the timer.
        initIntent();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown started by the code button, if one was created.
        if (timeCode != null) {
            timeCode.cancel();
        }
    }

    private void initIntent() {
        FROM_CODE = getIntent().getIntExtra(ConstantUtil.CHECK_TYPE, 0);


    }

    private void initView() {
        titleView = findViewById(R.id.checkphone_titile);
        checkphone_input = findViewById(R.id.checkphone_input);
        check_input_code = findViewById(R.id.check_input_code);
        check_btn_ok = findViewById(R.id.check_btn_ok);
        check_btn_code = findViewById(R.id.check_btn_code);
        check_btn_code.setOnClickListener(this);
        check_btn_ok.setOnClickListener(this);
        initTitle(titleView);
        if (FROM_CODE == 0) {
            title_name.setText(R.string.change_phone_title);
            checkphone_input.setHint(R.string.change_phone_newphone_hint);
            check_btn_ok.setText(R.string.finsh_text);
        } else {
            title_name.setText(R.string.bind_phone_title);
            checkphone_input.setHint(R.string.bind_phone_text_hint);
            check_btn_ok.setText(R.string.bind_phone_text);
        }
        // One watcher serves both inputs, so typing in either one re-evaluates both buttons.
        check_input_code.addTextChangedListener(this);
        checkphone_input.addTextChangedListener(this);
    }

    private void initData() {
        // Countdown length comes from ConstantUtil.PHONE_CODE_TIME, with 1000 as the tick
        // interval, and it is bound to the code button.
        timeCode = new TimeCount(ConstantUtil.PHONE_CODE_TIME, 1000, check_btn_code);
    }

    @Override
    public void onClick(View v) {
        // Runs before the button switch, so both buttons stop here with the phone error toast
        // whenever CheckUtil.isMobileNO returns true for the current text.
        if (CheckUtil.isMobileNO(checkphone_input.getText().toString())) {
            ETToastUtil.show(context, CommonUtil.getString(R.string.login_tip_phone_erro));
            return;
        }
        switch (v.getId()) {
            case R.id.check_btn_code:
                // The countdown starts before the request is sent and does not depend on the
                // request's outcome.
                timeCode.start();
                HttpCode(checkphone_input.getText().toString());
                break;
            case R.id.check_btn_ok:
                startActivity(new Intent(this,CheckOldActivity.class));
                break;
            default:
                break;

        }
    }

    /**
     * 调用验证码API
     */
    private void HttpCode(String phone) {

        // The request body is a single-field JSON object holding the entered number under
        // phoneNumber.
        JSONObject jsonObject =new JSONObject();

        try {
            jsonObject.put("phoneNumber", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://www.scanservice.example/api/weixin/getVerificationCode?";
        // Posts asynchronously with an empty dialog message. The reply body and any failure are
        // only logged, so nothing on screen reflects the outcome.
        OkHttpUtils.HttpPostAsync(this, false, "", url, jsonObject.toString(), new HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    ETLogUtil.logResult(Objects.requireNonNull(response.body()).string());
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail() {
                ETLogUtil.e("请求失败");

            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // While the countdown runs, the code button is left alone here. Otherwise it follows the
        // phone length: 10 characters disables it and 11 enables it.
        if (timeCode != null && !timeCode.isRunning()) {
            if (checkPhoneSize()) {
                check_btn_code.setEnabled(true);
            } else {
                check_btn_code.setEnabled(false);
            }
        }
        // Confirm needs both an 11-character phone and a code of at least 4 characters. For
        // example, a phone of 11 with a code of 3 keeps it disabled.
        if (checkCodeSize() && checkPhoneSize()) {
            check_btn_ok.setEnabled(true);
        } else {
            check_btn_ok.setEnabled(false);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private boolean checkPhoneSize() {
        // Checks the length only, not that the characters are digits.
        return checkphone_input.getText().toString().length() == 11 ? true : false;
    }

    private boolean checkCodeSize() {
        return check_input_code.getText().toString().length() >= 4 ? true : false;
    }
}
