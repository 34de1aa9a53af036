/*
 * Runs the first step of binding a phone number. The user types a number and must tick the
 * agreement box. Next then posts the number to the verification-code endpoint. On code 200 it
 * opens BindCodeActivity with the number under LOGIN2CODE_PHONE and closes itself. A text watcher
 * keeps the clear icon, the Next button's enabled state and phoneStr in step with the input. The
 * agreement and privacy links open WebActivity on local HTML pages. onCreate also calls
 * AppUtils.getNetIp.
 */
package com.minovel.scantreasure.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.minovel.scantreasure.http.HttpCallback;
import com.minovel.scantreasure.http.OkHttpUtils;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.data.CheckUtil;
import com.minovel.scantreasure.utils.data.GsonTypeAdapterFactory;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.minovel.scantreasure.utils.view.CommonUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

	View titleView;
	EditText inputPhone;
	Button login_next;
	ImageView login_input_delete;
	TextView login_private, login_agree;
	CheckBox login_check;
	/**
	 * Rewritten on every text change. It stays null until the user first types.
	 */
	private String phoneStr;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binde_phone);
		initView();
		// Runs right after the views are set up. BindCodeActivity later sends AppUtils.outNetIp in
		// its bind request.
		AppUtils.getNetIp(this);
	}

	private void initView() {
		titleView = findViewById(R.id.login_titile);
		inputPhone = (EditText) findViewById(R.id.login_input);
		login_next = (Button) findViewById(R.id.login_next);
		login_input_delete = (ImageView) findViewById(R.id.login_input_delete);
		login_check = (CheckBox) findViewById(R.id.login_check);
		login_agree = (TextView) findViewById(R.id.login_agree);
		login_private = (TextView) findViewById(R.id.login_private);

		login_next.setOnClickListener(this);
		login_agree.setOnClickListener(this);
		login_private.setOnClickListener(this);
		login_input_delete.setOnClickListener(this);
		initTitle(titleView);
		title_name.setText(R.string.bind_phone_title);
		title_left_text.setText(R.string.cancle_text);
		title_left_text.setVisibility(View.VISIBLE);
		img_back.setVisibility(View.GONE);
		// setFlags replaces all paint flags with the underline flag, which clears anti-aliasing.
		// That is why setAntiAlias(true) is called afterwards for both links.
		login_agree.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		login_private.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		login_agree.getPaint().setAntiAlias(true);
		login_private.getPaint().setAntiAlias(true);

		title_left_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		inputPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s.toString())) {
					login_input_delete.setVisibility(View.VISIBLE);
				} else {
					login_input_delete.setVisibility(View.GONE);
				}
				// Next is enabled from 11 characters on: a 10-digit entry keeps it disabled, and
				// 11 or more enable it.
				if (!TextUtils.isEmpty(s.toString()) && s.length() >= 11) {
					login_next.setEnabled(true);
				} else {
					login_next.setEnabled(false);
				}
				phoneStr = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.login_next) {
			// The agreement box is checked first. An unticked box stops the request before the
			// number is looked at.
			if (!login_check.isChecked()) {
				ETToastUtil.show(this, "请勾选并同意用户协议");
				return;
			}
			// When CheckUtil.isMobileNO returns true, the phone error text is shown and no request
			// is sent.
			if (CheckUtil.isMobileNO(phoneStr)) {
				ETToastUtil.show(context, CommonUtil.getString(R.string.login_tip_phone_erro));
				return;
			}
			HttpCode();
		} else if (i == R.id.login_agree) {
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("web_path", "user_text.html");
			intent.putExtra("web_title", CommonUtil.getString(R.string.about_user));
			// web_isonline is false for both the agreement page and the privacy page.
			intent.putExtra("web_isonline", false);
			startActivity(intent);
		} else if (i == R.id.login_private) {
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("web_path", "private_text.html");
			intent.putExtra("web_title", CommonUtil.getString(R.string.about_private));
			intent.putExtra("web_isonline", false);
			startActivity(intent);
		} else if (i == R.id.login_input_delete) {
			// Clearing the text fires the watcher, which hides the clear icon, disables Next and
			// sets phoneStr to "".
			inputPhone.setText("");
		}
	}

	//获取验证码
	private void HttpCode() {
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
					// Only code 200 moves on. BindCodeActivity masks the passed number with
					// substring(7, 11), so it relies on the 11-character minimum enforced above.
					if (httpBaseBean != null && httpBaseBean.getCode() == 200) {
						Intent intent = new Intent(BindPhoneActivity.this, BindCodeActivity.class);
						intent.putExtra(ConstantUtil.LOGIN2CODE_PHONE, phoneStr);
						startActivity(intent);
						BindPhoneActivity.this.finish();
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Runs for every parsed response, including after this screen has
							// asked to finish on success.
							AppUtils.porcessHttpCode(httpBaseBean, BindPhoneActivity.this, "发送成功");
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
						ETToastUtil.show(BindPhoneActivity.this, "验证码发送失败");
					}
				});
			}
		});
	}
}
