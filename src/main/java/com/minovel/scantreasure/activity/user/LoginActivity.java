/*
 * Signs a user in by one of two routes: a phone number that is posted to request a verification
 * code, or a WeChat authorization whose code arrives later through onNewIntent. The phone route
 * checks the agreement box, posts the number and hands it on to VerCodeActivity. The WeChat route
 * posts the code, stores the returned user id, union id and access token in preferences, then
 * either opens BindPhoneActivity when no phone number came back or calls HttpUserInfo.
 * HttpUserInfo reads that stored user id back, so the three requests must run in this order.
 */
package com.minovel.scantreasure.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.WebActivity;
import com.minovel.scantreasure.base.BaseActivity;
import com.minovel.scantreasure.bean.HttpBaseBean;
import com.minovel.scantreasure.bean.HttpUserBean;
import com.minovel.scantreasure.bean.WxToeknBean;
import com.minovel.scantreasure.dialog.Limitdialog;
import com.minovel.scantreasure.dialog.MergeUserDialog;
import com.minovel.scantreasure.http.HttpCallback;
import com.minovel.scantreasure.http.OkHttpUtils;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.UserUtils;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.data.CheckUtil;
import com.minovel.scantreasure.utils.data.GsonTypeAdapterFactory;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.minovel.scantreasure.utils.view.CommonUtil;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{


    EditText inputPhone;
    Button login_next;
    ImageView login_input_delete;
    ImageView login_wx;
    CheckBox login_check;
    TextView login_agree,login_private;
    View titleView;
    private String phoneStr;
    private Context context = this;
    private IWXAPI api;
    private String user_openId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        // Creates the WeChat SDK handle that showWXLoginDialog sends its auth request through; the
        // false argument turns off the SDK's signature check.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
        AppUtils.getNetIp(this);


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the authorization code from the "code" extra of an intent delivered to this
        // running instance and exchanges it in getWXUserInfo; if the extra is absent the value is
        // null and the request is still sent.
        String code = intent.getStringExtra("code");
        getWXUserInfo(code);
    }

    private String accessToken;
    private String refreshToken;
    private String scope;

    private void initView() {
        titleView = findViewById(R.id.login_titile);
        inputPhone = findViewById(R.id.login_input);
        login_next = findViewById(R.id.login_next);
        login_input_delete = findViewById(R.id.login_input_delete);
        login_wx = findViewById(R.id.login_wx);
        login_check = findViewById(R.id.login_check);
        login_agree = findViewById(R.id.login_agree);
        login_private = findViewById(R.id.login_private);
        // Every tappable view except the left title text routes to the single onClick below, which
        // tells them apart by view id.
        login_next.setOnClickListener(this);
        login_wx.setOnClickListener(this);
        login_agree.setOnClickListener(this);
        login_private.setOnClickListener(this);
        login_input_delete.setOnClickListener(this);
        initTitle(titleView);
        title_name.setText(R.string.login_title_text);
        title_left_text.setText(R.string.cancle_text);
        title_left_text.setVisibility(View.VISIBLE);
        // The left title text acts as cancel and closes the screen, so the back image is hidden to
        // leave one way out.
        img_back.setVisibility(View.GONE);
        // Paint.setFlags replaces every paint flag with the one given, which drops anti-aliasing;
        // the setAntiAlias calls below turn it back on.
        login_agree.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        login_private.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        login_agree.getPaint().setAntiAlias(true);
        login_private.getPaint().setAntiAlias(true);
        title_left_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        inputPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the field holds text.
                if (!TextUtils.isEmpty(s.toString())){
                    login_input_delete.setVisibility(View.VISIBLE);
                }else{
                    login_input_delete.setVisibility(View.GONE);
                }
                // Next is enabled only from 11 characters on, so 10 typed characters leave it
                // disabled and the 11th enables it; no check on digits happens here.
                if (!TextUtils.isEmpty(s.toString())&&s.length()>=11){
                    login_next.setEnabled(true);
                }else{
                    login_next.setEnabled(false);
                }
                // Kept on every change so onClick and HttpCode read the latest text instead of
                // querying the EditText.
                phoneStr = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Shows Limitdialog first; only its callback sends the SendAuth request for the
     * snsapi_userinfo scope, and the phone string the callback receives is ignored.
     */
    private void showWXLoginDialog() {
        new Limitdialog(context, R.style.rmark_dialog, new Limitdialog.OnCloseListener() {
            @Override
            public void onCallBack(String phone) {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                api.sendReq(req);
            }
        },true).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_next) {
            // The agreement box must be ticked before anything else on the phone path runs; an
            // unticked box only shows a toast.
            if (!login_check.isChecked()){
                ETToastUtil.show(this,"请勾选并同意用户协议");
                return;
            }
            // A true result from CheckUtil.isMobileNO shows the phone-error toast, and only a
            // false result goes on to request the code.
            if (CheckUtil.isMobileNO(phoneStr)){
                ETToastUtil.show(context, CommonUtil.getString(R.string.login_tip_phone_erro));
            }else{
                HttpCode();
            }
        }else if (id == R.id.login_wx) {
            showWXLoginDialog();
        }else if (id == R.id.login_agree) {
            // Both agreement links open WebActivity on a bundled page; web_isonline false marks
            // the path as local rather than a URL.
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("web_path", "user_text.html");
            intent.putExtra("web_title", CommonUtil.getString(R.string.about_user));
            intent.putExtra("web_isonline", false);
            startActivity(intent);
        }else if (id == R.id.login_private) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("web_path", "private_text.html");
            intent.putExtra("web_title", CommonUtil.getString(R.string.about_private));
            intent.putExtra("web_isonline", false);
            startActivity(intent);
        }else if (id == R.id.login_input_delete) {
            // Clearing the text fires the watcher, which hides this icon, disables next and sets
            // phoneStr to an empty string.
            inputPhone.setText("");
        }
    }

    /**
     * Posts phoneStr as phoneNumber with a progress message shown; the callback decides whether to
     * move on to code entry.
     */
    private void HttpCode() {
        JSONObject json = new JSONObject();
        try {
            json.put("phoneNumber",phoneStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://api.example/api/weixin/getVerificationCode?";
        OkHttpUtils.HttpPostAsync(LoginActivity.this, true, "正在发送验证码..",
                url, json.toString(), new HttpCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String bodyStr = Objects.requireNonNull(response.body()).string();
                            ETLogUtil.logResult(bodyStr);
                            final HttpBaseBean httpBaseBean = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create().fromJson(bodyStr, HttpBaseBean.class);
                            if (httpBaseBean != null) {
                                // A 200 code passes the phone number under
                                // ConstantUtil.LOGIN2CODE_PHONE to VerCodeActivity and closes this
                                // screen.
                                if (httpBaseBean.getCode() == 200) {
                                    Intent intent = new Intent(LoginActivity.this, VerCodeActivity.class);
                                    intent.putExtra(ConstantUtil.LOGIN2CODE_PHONE, phoneStr);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                            // Runs for every parsed response, including a null bean or a non-200
                            // code, so AppUtils.porcessHttpCode receives whatever was parsed along
                            // with the success text.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.porcessHttpCode(httpBaseBean, LoginActivity.this, "发送成功");

                                }
                            });
                        } catch (IOException | JsonParseException e) {
                            e.printStackTrace();
                            // Read and parse errors reuse onFail, so the user sees the same toast
                            // as for a network failure.
                            onFail();
                        }
                    }

                    @Override
                    public void onFail() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ETToastUtil.show(LoginActivity.this, "验证码发送失败");
                            }
                        });
                    }
                });
    }

    /**
     * Exchanges the WeChat code for the user's tokens without a progress dialog; a 200 result
     * leads either to phone binding or to loading the profile.
     */
    private void getWXUserInfo(String code) {

        JSONObject json = new JSONObject();
        try {
            json.put("code",code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://api.example/api/weixin/getUserInfoByCode?";
        OkHttpUtils.HttpPostAsync(LoginActivity.this, false, "正在获取信息..",
                url, json.toString(), new HttpCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            // The response carries the access token, so it is not logged
                            String bodyStr = Objects.requireNonNull(response.body()).string();
                            final WxToeknBean wxToeknBean = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create().fromJson(bodyStr, WxToeknBean.class);
                            if (wxToeknBean != null) {
                                if (wxToeknBean.getCode() == 200) {
                                    // These keys must be written before HttpUserInfo runs, because
                                    // it reads user_id_tag back from preferences to build its
                                    // request.
                                    PreferenceUtil.putString(LoginActivity.this,"user_id_tag",wxToeknBean.getData().getUserId());
                                    PreferenceUtil.putString(LoginActivity.this,"unionid_tag",wxToeknBean.getData().getUnionid());
                                    PreferenceUtil.putString(LoginActivity.this,"user_token_tag",wxToeknBean.getData().getAccessToken());
                                    // An empty or null phone number means the account has none
                                    // bound yet, so the user goes to BindPhoneActivity and this
                                    // screen closes.
                                    if (TextUtils.isEmpty(wxToeknBean.getData().getPhoneNumber())){
                                        Log.e("HttpUserInfo", "绑定手机号" );
                                        Intent intent = new Intent(LoginActivity.this,BindPhoneActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }else{
                                        HttpUserInfo();
                                    }
                                }else{
                                    // Any non-200 code shows MergeUserDialog; its callback is
                                    // empty, so the choice made there has no effect in this class.
                                    runOnUiThread(() -> new MergeUserDialog(context, R.style.rmark_dialog, new MergeUserDialog.OnCloseListener() {
                                        @Override
                                        public void onCallBack(String isMerge) {

                                        }
                                    }
                                    ).show());
                                }
                            }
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
                                ETToastUtil.show(LoginActivity.this, "微信登录失败");
                            }
                        });
                    }
                });
    }

    /**
     * Loads the full profile for the stored user id and, on success, saves it and marks the user
     * as logged in.
     */
    private void HttpUserInfo() {
        JSONObject json = new JSONObject();
        try {
            // Falls back to an empty string when no user id was stored.
            json.put("userId", PreferenceUtil.getString(this, "user_id_tag",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://api.example/api/weixin/queryUserInfo?";
        OkHttpUtils.HttpPostAsync(LoginActivity.this, false, "正在登陆..",
                url, json.toString(), new HttpCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String bodyStr = Objects.requireNonNull(response.body()).string();
                            ETLogUtil.logResult(bodyStr);
                            HttpUserBean httpUserBean = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create().fromJson(bodyStr, HttpUserBean.class);
                            if (httpUserBean != null) {
                                if (httpUserBean.getCode() == 200) {
                                    if (httpUserBean.getData() != null) {
                                        // serializeNulls keeps null fields as explicit nulls, so
                                        // the saved JSON holds every field of the data object.
                                        String userStr  = new GsonBuilder().serializeNulls().create().toJson(httpUserBean.getData());
                                        UserUtils.saveUserInfo(LoginActivity.this,userStr);
                                        // The login flag is set only after the profile is saved; a
                                        // non-200 code or missing data leaves this screen open
                                        // with no message.
                                        PreferenceUtil.putBoolean(LoginActivity.this, "user_login_tag", true);
                                        finish();
                                    }
                                }
                            }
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
                                ETToastUtil.show(LoginActivity.this, "获取微信用户信息失败");
                            }
                        });
                    }
                });
    }
}
