/*
 * Confirms the currently bound phone before a change. It shows a masked form of phoneStr and, on
 * Next, opens VerCodeActivity with CHECK_CODE_TYPE set to 1 and that phone under LOGIN2CODE_PHONE.
 */
package com.minovel.scantreasure.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.base.BaseActivity;
import com.minovel.scantreasure.model.ConstantUtil;

//原绑定
public class CheckOldActivity extends BaseActivity implements View.OnClickListener {

	View titleView;
	TextView checkold_phone;
	Button checkold_next;

	private Context context = this;
	/**
	 * Starts as "13000000000", and nothing in this class changes it.
	 */
	private String phoneStr = "13000000000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_old);
		initView();
	}

	private void initView() {
		titleView = findViewById(R.id.checkold_titile);
		checkold_phone = (TextView) findViewById(R.id.checkold_phone);
		checkold_next = (Button) findViewById(R.id.checkold_next);
		checkold_next.setOnClickListener(this);

		initTitle(titleView);
		title_name.setText(R.string.check_oldphone_title);
		// Keeps the first three and the last four of the 11 digits, so the screen shows
		// "130****0000". A value shorter than 11 characters would make substring throw.
		String addphone = phoneStr.substring(0, 3) + "****" + phoneStr.substring(7, 11);
		checkold_phone.setText(addphone);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.checkold_next) {
			Intent intent = new Intent(context, VerCodeActivity.class);
			intent.putExtra(ConstantUtil.CHECK_CODE_TYPE, 1);
			intent.putExtra(ConstantUtil.LOGIN2CODE_PHONE, phoneStr);
			startActivity(intent);
		}
	}
}
