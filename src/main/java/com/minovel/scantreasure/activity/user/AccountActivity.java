/*
 * Runs the account-deletion confirmation screen. It masks the phone number passed in the intent
 * into a tip line. Cancel closes the screen, and confirm opens an Accountdialog whose apply
 * callback sends a GET request to the deletion endpoint. The response is parsed with Gson, and the
 * UI work is posted through runOnUiThread. On code 200 it clears the stored user info, sends the
 * "com.et.FINISH_ACTIVITY" broadcast and finishes the screen. A failed body read or parse goes
 * through onFail, which shows a failure toast.
 */
package com.minovel.scantreasure.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.base.BaseActivity;
import com.minovel.scantreasure.bean.HttpBaseBean;
import com.minovel.scantreasure.dialog.Accountdialog;
import com.minovel.scantreasure.http.HttpCallback;
import com.minovel.scantreasure.http.OkHttpUtils;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.UserUtils;
import com.minovel.scantreasure.utils.data.GsonTypeAdapterFactory;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Response;

public class AccountActivity extends BaseActivity implements View.OnClickListener {

	View titleView;
	TextView account_tip_text;
	private Button account_ok, account_cancel;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		// Null when the extra is absent; initData skips the tip in that case and leaves the
		// layout's text.
		phone = getIntent().getStringExtra(ConstantUtil.SAFE2CODE_PHONE);
		initView();
		initData();
	}

	private void initData() {
		if (!TextUtils.isEmpty(phone)) {
			// Keeps the first three characters and everything from index 7 on, so "13000000000"
			// becomes "130****0000". A non-empty value shorter than 7 characters makes substring
			// throw.
			String addphone = phone.substring(0, 3) + "****" + phone.substring(7);
			String myPhone = getString(R.string.account_tip_top, addphone);
			account_tip_text.setText(myPhone);
		}
	}

	private void initView() {
		titleView = findViewById(R.id.account_titile);
		account_tip_text = (TextView) findViewById(R.id.account_tip_text);
		account_ok = (Button) findViewById(R.id.account_ok);
		account_cancel = (Button) findViewById(R.id.account_cancel);
		// title_name and img_back are inherited from BaseActivity and are used only after
		// initTitle(titleView) has run.
		initTitle(titleView);

		account_ok.setOnClickListener(this);
		account_cancel.setOnClickListener(this);
		title_name.setText("账号注销");
		img_back.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.account_cancel) {
			finish();
		} else if (v.getId() == R.id.account_ok) {
			// Only the dialog's apply callback starts the request. onApplyCancle is empty, so
			// dismissing the dialog leaves the screen as it is.
			Accountdialog dialog = new Accountdialog(this, R.style.rmark_dialog, new Accountdialog.OnApplyListener() {
				@Override
				public void onApplyBack() {
					HttpAccount();
				}

				@Override
				public void onApplyCancle() {
				}
			});
			dialog.show();
		}
	}

	private void HttpAccount() {
		OkHttpUtils.HttpGetAsync(this, true, "正在注销..", "https://www.scanservice.example/api/applet/login/accountDeletion?", null, new HttpCallback() {
			@Override
			public void onSuccess(Response response) {
				try {
					String result = Objects.requireNonNull(response.body()).string();
					ETLogUtil.logResult(result);
					// Uses a Gson built with GsonTypeAdapterFactory. For an empty body Gson
					// returns null rather than throwing, and the null check below handles that.
					Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create();
					HttpBaseBean httpBaseBean = gson.fromJson(result, HttpBaseBean.class);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Every parsed response, failed ones too, is handed to
							// AppUtils.porcessHttpCode, with "注销成功" as the success text.
							AppUtils.porcessHttpCode(httpBaseBean, AccountActivity.this, "注销成功");
							// Local logout happens only on code 200. It deletes the stored user
							// info, sends the broadcast and then closes this screen, in that
							// order.
							if (httpBaseBean != null && httpBaseBean.getCode() == 200) {
								UserUtils.deleteUserInfo(AccountActivity.this);
								Intent intent = new Intent("com.et.FINISH_ACTIVITY");
								sendBroadcast(intent);
								finish();
							}
						}
					});
				} catch (IOException | JsonParseException e) {
					// A failed body read or parse is printed and reported to the user as a failure.
					e.printStackTrace();
					onFail();
				}
			}

			@Override
			public void onFail() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ETToastUtil.show(AccountActivity.this, "注销失败");
					}
				});
			}
		});
	}

}
