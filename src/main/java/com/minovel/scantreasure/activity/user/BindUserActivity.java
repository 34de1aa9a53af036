/*
 * Sets up the "bind other account" screen: it initialises the shared title bar, sets the title
 * text and looks up userbind_name, which nothing in this class writes to.
 */
package com.minovel.scantreasure.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.base.BaseActivity;

public class BindUserActivity extends BaseActivity {

	View titleView;
	TextView userbind_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_user);
		initView();
	}

	private void initView() {
		titleView = findViewById(R.id.userbind_titile);
		initTitle(titleView);
		userbind_name = (TextView) findViewById(R.id.userbind_name);

		title_name.setText(R.string.bind_other_text);
	}

}
