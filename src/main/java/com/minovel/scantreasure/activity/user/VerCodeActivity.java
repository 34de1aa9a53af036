/*
 * Shows the SMS code entry step of phone login: it masks the phone number in a tip, runs a resend
 * countdown, and enables the login button once enough digits are typed. Login posts the IP, OS
 * name, phone, model and code. On code 200 with data it stores the user id, a logged-in flag and
 * the access token in preferences, may open UserCenterActivity, and finishes. Resend posts the
 * phone number and restarts the countdown on code 200. In onCreate, initIntent comes before
 * initView because fromType chooses the button text, and initData comes after initView because it
 * writes to views.
 */
package com.minovel.scantreasure.activity.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.base.BaseActivity;
import com.minovel.scantreasure.bean.HttpBaseBean;
import com.minovel.scantreasure.bean.HttpLoginBean;
import com.minovel.scantreasure.http.HttpCallback;
import com.minovel.scantreasure.http.OkHttpUtils;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.data.GsonTypeAdapterFactory;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.minovel.scantreasure.utils.time.TimeCount;
import com.minovel.scantreasure.view.PasswordView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码界面
 */
public class VerCodeActivity extends BaseActivity implements View.OnClickListener{
    View titleView;
    PasswordView vercode_input;
    Button vercode_login;
    TextView vercode_send_tip;
    TextView vercode_send_time;


    /**
     * Read from CHECK_CODE_TYPE and defaulting to 0; the value 1 changes the button text to the ok
     * string.
     */
    private int fromType;
    /**
     * The countdown starts in initData, starts again after a successful resend, and is cancelled
     * in onDestroy.
     */
    private TimeCount timeCode;
    private String phoneStr;
    private String addrIp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ver_code);
        initIntent();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling the countdown stops it from updating vercode_send_time after the screen is
        // gone; the soft keyboard is then hidden.
        if (timeCode != null){
            timeCode.cancel();
        }

        vercode_input.showSoftInput(false);
    }

    private void initIntent(){
        fromType = getIntent().getIntExtra(ConstantUtil.CHECK_CODE_TYPE, 0);
    }

    private void initData(){
        phoneStr = getIntent().getStringExtra(ConstantUtil.LOGIN2CODE_PHONE);

        // Keeps the first 3 and the characters at positions 7 to 10, so "13812345678" shows as
        // "138****5678"; a null phone, or one shorter than 11 characters, throws here.
        String start = phoneStr.substring(0, 3);
        String end = phoneStr.substring(7, 11);
        String showPhone = start + "****"+end;
        vercode_send_tip.setText("验证码已发送至"+showPhone);

        // PHONE_CODE_TIME, 1000 and vercode_send_time are passed to TimeCount, and the countdown
        // starts as soon as the screen opens.
        timeCode = new TimeCount(ConstantUtil.PHONE_CODE_TIME, 1000, vercode_send_time);
        timeCode.start();
    }

    private void initView(){
        titleView = findViewById(R.id.vercode_titile);
        vercode_input = (PasswordView) findViewById(R.id.vercode_input);
        vercode_login = (Button) findViewById(R.id.vercode_login);
        vercode_send_tip = (TextView) findViewById(R.id.vercode_send_tip);
        vercode_send_time = (TextView) findViewById(R.id.vercode_send_time);
        vercode_login.setOnClickListener(VerCodeActivity.this);
        vercode_send_tip.setOnClickListener(VerCodeActivity.this);
        vercode_send_time.setOnClickListener(VerCodeActivity.this);
        initTitle(titleView);
        title_name.setText(R.string.vercode_title_text);
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vercode_input.showSoftInput(false);
                finish();
            }
        });

        vercode_input.setPasswordListener(new PasswordView.PasswordListener() {
            @Override
            public void passwordChange(String password) {
                // Button state follows the input length: "123" leaves it disabled and "1234"
                // enables it. passwordComplete disables it again.
                if (vercode_input.getPassword().length() >= 4){
                    vercode_login.setEnabled(true);
                }else{
                    vercode_login.setEnabled(false);
                }
            }

            @Override
            public void passwordComplete() {
                vercode_login.setEnabled(false);
            }

            @Override
            public void keyEnterPress(String num, boolean isOk) {

            }
        });
        if (fromType == 1){
            vercode_login.setText(R.string.ok_text);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // vercode_send_tip also routes taps here, but it matches neither id, so those taps do
        // nothing.
        if (id == R.id.vercode_send_time) {
            HttpCode();
        } else if (id == R.id.vercode_login) {
            HttpLogin();
        }
    }


    private void HttpLogin() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The outside IP comes from the static AppUtils.outNetIp, and the OS name is built
            // from the release string.
            jsonObject.put("ipaddr",  AppUtils.outNetIp);
            jsonObject.put("osName", "Android "+Build.VERSION.RELEASE);
            jsonObject.put("phoneNumber",phoneStr);
            jsonObject.put("phoneType",Build.MODEL);
            jsonObject.put("vCode",vercode_input.getPassword());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.HttpPostAsync(this, true, "正在登录..", "https://scan.example/api/weixin/checkPhoneNumber?", jsonObject.toString(), new HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    // 响应中含有 accessToken，不写入日志
                    String resultData = Objects.requireNonNull(response.body()).string();

                    Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create();
                    final HttpLoginBean httpLoginBean = gson.fromJson(resultData, HttpLoginBean.class);
                    // Preferences are written and the activity finished inside the network
                    // callback, before anything is posted to the UI thread.
                    if (httpLoginBean != null && httpLoginBean.getCode() == 200) {
                        if (httpLoginBean.getData() != null){
                            PreferenceUtil.putString(VerCodeActivity.this, "user_id_tag", httpLoginBean.getData().getUserId());
                            PreferenceUtil.putBoolean(VerCodeActivity.this, "user_login_tag", true);
                            PreferenceUtil.putString(VerCodeActivity.this, "user_token_tag", httpLoginBean.getData().getAccessToken());
                            // The static LOGING_FROM_USER flag decides whether UserCenterActivity
                            // opens before this screen finishes.
                            if (ConstantUtil.LOGING_FROM_USER){
                                Intent intent = new Intent(VerCodeActivity.this, UserCenterActivity.class);
                                startActivity(intent);
                            }
                            finish();
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs for every parsed response, including a null bean or a failure
                            // code, with "登录成功" as the message passed in.
                            AppUtils.porcessHttpCode(httpLoginBean, VerCodeActivity.this, "登录成功");
                        }
                    });
                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    onFail();
                }
            }

            @Override
            public void onFail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ETToastUtil.show(VerCodeActivity.this, "登录失败");
                    }
                });
            }
        });
    }


    /**
     * Requests a new code for phoneStr; failures and unreadable responses show the "验证码发送失败"
     * toast.
     */
    private void HttpCode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phoneNumber", phoneStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.HttpPostAsync(this, true, "正在发送验证码..", "https://scan.example/api/weixin/getVerificationCode?", jsonObject.toString(), new HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    String resultData = Objects.requireNonNull(response.body()).string();
                    ETLogUtil.logResult(resultData);

                    Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create();
                    final HttpBaseBean httpBaseBean = gson.fromJson(resultData, HttpBaseBean.class);
                    // The countdown restarts only when the server returns code 200.
                    if (httpBaseBean != null && httpBaseBean.getCode() == 200) {
                        timeCode.start();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.porcessHttpCode(httpBaseBean, VerCodeActivity.this, "发送成功");
                        }
                    });
                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    onFail();
                }
            }

            @Override
            public void onFail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ETToastUtil.show(VerCodeActivity.this, "验证码发送失败");
                    }
                });
            }
        });
    }

}
