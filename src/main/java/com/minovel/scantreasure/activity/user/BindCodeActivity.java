/*
 * Handles the verification-code step of binding a phone number. On creation it reads the type flag
 * and the phone from the intent, shows the masked number, and starts a TimeCount countdown on
 * vercode_send_time. Entering four or more characters in the PasswordView enables the submit
 * button. Submitting posts device details, the phone, the code and the stored unionid to the bind
 * endpoint. On code 200 with data it saves the login flag, token and user id in preferences, may
 * open UserCenterActivity, and finishes. Tapping the countdown text requests a new code and
 * restarts the countdown when the server answers 200. onDestroy cancels the timer and hides the
 * soft keyboard.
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

public class BindCodeActivity extends BaseActivity implements View.OnClickListener {

	View titleView;
	PasswordView vercode_input;
	TextView vercode_send_tip;
	Button vercode_login;
	TextView vercode_send_time;
	/**
	 * Defaults to 0 when the CHECK_CODE_TYPE extra is missing. A value of 1 only relabels the
	 * submit button with R.string.ok_text.
	 */
	private int fromType;
	private String phoneStr;
	private String addrIp;
	/**
	 * Created and first started in initData, started again after a successful resend, and
	 * cancelled in onDestroy.
	 */
	private TimeCount timeCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_code);
		// The order matters: initView reads fromType, so initIntent must run first, and initData
		// writes into views that initView looks up.
		initIntent();
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that happens before initData has created the timer.
		if (timeCode != null) timeCode.cancel();
		vercode_input.showSoftInput(false);
	}

	private void initIntent() {
		fromType = getIntent().getIntExtra(ConstantUtil.CHECK_CODE_TYPE, 0);
	}

	private void initData() {
		phoneStr = getIntent().getStringExtra(ConstantUtil.LOGIN2CODE_PHONE);
		// Needs at least 11 characters because of substring(7, 11); "13000000000" is shown as
		// "130****0000". BindPhoneActivity enables its Next button only from 11 characters on.
		String addphone = phoneStr.substring(0, 3) + "****" + phoneStr.substring(7, 11);
		vercode_send_tip.setText("验证码已发送至" + addphone);
		// TimeCount receives ConstantUtil.PHONE_CODE_TIME, a 1000 interval and the text view it
		// counts down on.
		timeCode = new TimeCount(ConstantUtil.PHONE_CODE_TIME, 1000, vercode_send_time);
		timeCode.start();
	}

	private void initView() {
		titleView = findViewById(R.id.vercode_titile);
		vercode_input = (PasswordView) findViewById(R.id.vercode_input);
		vercode_login = (Button) findViewById(R.id.vercode_login);
		vercode_send_tip = (TextView) findViewById(R.id.vercode_send_tip);
		vercode_send_time = (TextView) findViewById(R.id.vercode_send_time);

		vercode_login.setOnClickListener(this);
		vercode_send_tip.setOnClickListener(this);
		vercode_send_time.setOnClickListener(this);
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
			public void passwordComplete() {
				vercode_login.setEnabled(false);
			}

			@Override
			public void passwordChange(String password) {
				// The button follows the current input length: "123" leaves it disabled, and
				// "1234" or anything longer enables it.
				if (vercode_input.getPassword().length() >= 4) {
					vercode_login.setEnabled(true);
				} else {
					vercode_login.setEnabled(false);
				}
			}

			@Override
			public void keyEnterPress(String password, boolean confirm) {

			}
		});

		if (fromType == 1) {
			vercode_login.setText(R.string.ok_text);
		}
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.vercode_login) {
			HttpBind();
		} else if (i == R.id.vercode_send_time) {
			HttpCode();
		}
	}

	//重新获取验证码, the countdown restarts once the server has sent it
	private void HttpCode() {
		// A JSONException while building the body is only printed, and the request is still sent
		// with whatever was put.
		JSONObject json = new JSONObject();
		try {
			json.put("phoneNumber", phoneStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		OkHttpUtils.HttpPostAsync(this, true, "正在发送验证码..", "https://www.scanservice.example/api/weixin/getVerificationCode?", json.toString(), new HttpCallback() {
			@Override
			public void onSuccess(Response response) {
				try {
					String result = Objects.requireNonNull(response.body()).string();
					ETLogUtil.logResult(result);
					Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create();
					HttpBaseBean httpBaseBean = gson.fromJson(result, HttpBaseBean.class);
					if (httpBaseBean != null && httpBaseBean.getCode() == 200) {
						// The countdown restarts only on code 200. Other codes still reach
						// porcessHttpCode below, which shows the server's result.
						timeCode.start();
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AppUtils.porcessHttpCode(httpBaseBean, BindCodeActivity.this, "发送成功");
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
						ETToastUtil.show(BindCodeActivity.this, "验证码发送失败");
					}
				});
			}
		});
	}

	//绑定
	private void HttpBind() {
		JSONObject json = new JSONObject();
		try {
			// The bind body carries the OS release, the device model, AppUtils.outNetIp as it
			// stands when the button is tapped, the phone, the typed code, bindFlag 1 and the
			// stored unionid. The unionid is an empty string if "unionid_tag" was never saved.
			json.put("osName", "Android " + Build.VERSION.RELEASE);
			json.put("phoneType", Build.MODEL);
			json.put("ipaddr", AppUtils.outNetIp);
			json.put("phoneNumber", phoneStr);
			json.put("vCode", vercode_input.getPassword());
			json.put("bindFlag", 1);
			json.put("unionid", PreferenceUtil.getString(this, "unionid_tag", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		OkHttpUtils.HttpPostAsync(this, true, "正在绑定..", "https://www.scanservice.example/api/weixin/bindPhoneNumber?", json.toString(), new HttpCallback() {
			@Override
			public void onSuccess(Response response) {
				try {
					String result = Objects.requireNonNull(response.body()).string();
					ETLogUtil.logResult(result);
					Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create();
					HttpLoginBean httpLoginBean = gson.fromJson(result, HttpLoginBean.class);
					// The data object must be present as well as code 200, because the token and
					// user id are read from it.
					if (httpLoginBean != null && httpLoginBean.getCode() == 200 && httpLoginBean.getData() != null) {
						PreferenceUtil.putBoolean(BindCodeActivity.this, "user_login_tag", true);
						PreferenceUtil.putString(BindCodeActivity.this, "user_token_tag", httpLoginBean.getData().getAccessToken());
						PreferenceUtil.putString(BindCodeActivity.this, "user_id_tag", httpLoginBean.getData().getUserId());
						// The static ConstantUtil.LOGING_FROM_USER flag decides whether
						// UserCenterActivity is opened. This screen finishes either way.
						if (ConstantUtil.LOGING_FROM_USER) {
							Intent intent = new Intent(BindCodeActivity.this, UserCenterActivity.class);
							startActivity(intent);
						} 
						BindCodeActivity.this.finish();
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Runs for every parsed response, so a non-200 bind result is still
							// reported through porcessHttpCode.
							AppUtils.porcessHttpCode(httpLoginBean, BindCodeActivity.this, "绑定成功");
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
						ETToastUtil.show(BindCodeActivity.this, "登录失败");
					}
				});
			}
		});
	}

}
