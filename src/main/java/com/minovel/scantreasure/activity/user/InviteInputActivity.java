/*
 * Shows an invite input field with a clear icon that appears only while the field has text, and
 * handles taps on the confirm and clear views.
 */
package com.minovel.scantreasure.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.base.BaseActivity;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.show.ETToastUtil;

public class InviteInputActivity extends BaseActivity implements View.OnClickListener {

    View titleView;
    EditText invite_name;
    Button invite_btn_ok;
    ImageView invite_input_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_input);
        initView();
        initListener();
    }

    private void initView(){
        titleView = findViewById(R.id.invite_titile);
        invite_name = findViewById(R.id.invite_name);
        invite_btn_ok = findViewById(R.id.invite_btn_ok);
        invite_input_delete = findViewById(R.id.invite_input_delete);
        initTitle(titleView);
        title_name.setText(R.string.invite_input_title);
        title_right_text.setText(R.string.finsh_text);
    }

    private void initListener() {
        title_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        invite_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while text is present: typing one character shows
                // it, and deleting back to empty hides it.
                if (TextUtils.isEmpty(s.toString())) {
                    invite_input_delete.setVisibility(View.GONE);
                } else {
                    invite_input_delete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Taps that AppUtils.isFastClick reports as too quick are dropped before any view is
        // handled.
        if (AppUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.invite_btn_ok){
            ETToastUtil.show(InviteInputActivity.this, "确定");
        }else if (id == R.id.invite_input_delete){
            // Clearing the field fires the text watcher above, which hides the clear icon again.
            invite_name.setText("");
        }
    }
}
