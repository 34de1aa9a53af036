/*
 * Verifies the user's bound phone number with an SMS code before opening the account screen. The
 * phone number arrives as an intent extra in onCreate, and every later step reads it. initView
 * shows the number masked. A tap on the next button swaps the masked number for the code field and
 * posts a send-code request. Typing four or more characters into that field posts a check request.
 * A check answered with code 200 passes the same number on to AccountActivity and closes this
 * screen, while the TimeCount built in initData is only started after a send answered with code
 * 200.
 */
package com.minovel.scantreasure.activity.safe;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.user.AccountActivity;
import com.minovel.scantreasure.base.BaseActivity;
import com.minovel.scantreasure.bean.HttpBaseBean;
import com.minovel.scantreasure.http.HttpCallback;
import com.minovel.scantreasure.http.OkHttpUtils;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.data.GsonTypeAdapterFactory;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.minovel.scantreasure.utils.time.TimeCount;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//手机认证页面
public class SafePhoneActivity extends BaseActivity implements View.OnClickListener {
    View titleView;
    private TextView phone_input;
    private Button safe_next;
    private EditText code_input;
    /**
     * May be null when the caller supplies no extra; initView and afterTextChanged both test for
     * that before using it.
     */
    private String phone;//绑定手机号
    private TimeCount timeCode;//验证码时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_phone);
        phone=getIntent().getStringExtra(ConstantUtil.SAFE2CODE_PHONE);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null test covers onDestroy running before initData. Cancelling stops a countdown
        // started by a successful send so it does not keep running after the screen is destroyed.
        if(null!=timeCode){
            timeCode.cancel();
        }
    }

    private void initView(){
        titleView=findViewById(R.id.safe_titile);
        phone_input=findViewById(R.id.phone_input);
        safe_next=findViewById(R.id.safe_next);
        code_input=findViewById(R.id.code_input);

        safe_next.setOnClickListener(this);

        initTitle(titleView);
        title_name.setText("安全验证");
        if(!TextUtils.isEmpty(phone)){
            // Keeps the first three characters and everything from index 7 onward, so
            // "abcdefghijk" becomes "abc****hijk". The value needs at least seven characters.
            String phoneNum=phone.substring(0,3)+"****"+phone.substring(7,phone.length());
            phone_input.setText(phoneNum);
        }else{
            phone_input.setText("未绑定手机");
        }

        code_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so once four characters are present each further
                // character sends another check; typing a fifth one sends a second request.
                // Clearing the field after a rejected check brings the length to zero and sends
                // nothing.
                if(code_input.getText().length()>=4 && !TextUtils.isEmpty(phone)){
                    HttpCheckCode();
                }
            }
        });
    }

    private void initData(){
        // Built after initView because it receives safe_next, together with
        // ConstantUtil.PHONE_CODE_TIME and 1000.
        timeCode = new TimeCount(ConstantUtil.PHONE_CODE_TIME, 1000,safe_next);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.safe_next:
                // The views are swapped before the request is sent, so the code field stays
                // visible even when sending fails.
                phone_input.setVisibility(View.GONE);
                code_input.setVisibility(View.VISIBLE);
                HttpCode();
                break;
            default:
                break;
        }
    }

    //http发送验证码
    private void HttpCode(){
        // A JSONException is only printed, so the request still goes out with whatever keys were
        // already put.
        JSONObject object=new JSONObject();
        try {
            object.put("phoneNumber",phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.HttpPostAsync(SafePhoneActivity.this,true,"正在发送验证码..",
                "https://service.example/api/weixin/getVerificationCode?",
                object.toString(),
                new HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    // Runs on the callback's thread, not the UI thread, which is why UI work below
                    // goes through runOnUiThread. An IOException while reading or a
                    // JsonParseException while parsing falls through to onFail and its toast.
                    String result=Objects.requireNonNull(response.body()).string();
                    ETLogUtil.logResult(result);
                    Gson gson=new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create();
                    final HttpBaseBean httpBaseBean=gson.fromJson(result, HttpBaseBean.class);

                    if(null!=httpBaseBean){
                        if(httpBaseBean.getCode()==200){
                            // Only a 200 reply starts the countdown; any other code leaves it
                            // unstarted.
                            timeCode.start();
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs for every parsed reply, whether 200, another code or a null
                            // bean, with the success text as the message.
                            AppUtils.porcessHttpCode(httpBaseBean,SafePhoneActivity.this,"发送成功");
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
                        ETToastUtil.show(SafePhoneActivity.this,"验证码发送失败或频繁，请稍候重试");
                    }
                });
            }
        });
    }

    //http校验
    private void HttpCheckCode(){
        JSONObject object=new JSONObject();
        try {
            object.put("phoneNumber",phone);
            // vCode is the field's text at the moment of the call, four or more characters long.
            object.put("vCode",code_input.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.HttpPostAsync(this,true,"正在校验..",
                "https://service.example/api/weixin/checkVerificationCode?",
                object.toString(),
                new HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    String result=Objects.requireNonNull(response.body()).string();
                    ETLogUtil.logResult(result);
                    Gson gson=new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create();
                    final HttpBaseBean httpBaseBean=gson.fromJson(result, HttpBaseBean.class);
                    if(null!=httpBaseBean){
                        // On 200 the phone number is forwarded under SAFE2CODE_PHONE, the key it
                        // arrived under, and finish() removes this screen from the back stack.
                        if(httpBaseBean.getCode()==200){
                            Intent intent=new Intent(SafePhoneActivity.this,AccountActivity.class);
                            intent.putExtra(ConstantUtil.SAFE2CODE_PHONE,phone);
                            startActivity(intent);
                            finish();
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A rejected or null reply clears the field so the user can
                                    // retype; the resulting length of zero does not trigger
                                    // another check.
                                    code_input.setText("");
                                }
                            });
                        }
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                code_input.setText("");
                            }
                        });
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Also runs after a successful check that has already called finish(),
                            // this time with an empty message.
                            AppUtils.porcessHttpCode(httpBaseBean,SafePhoneActivity.this,"");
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
                        ETToastUtil.show(SafePhoneActivity.this,"验证码校验失败");
                    }
                });

            }
        });
    }
}
