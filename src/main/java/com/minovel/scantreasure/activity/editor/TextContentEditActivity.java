/*
 * Edits one piece of text. The "content" extra fills the edit field, a preview view and a
 * character counter. A TextWatcher keeps the preview and counter in step with every edit. On
 * confirm, the edited text goes back to the caller under the same "content" key with RESULT_OK.
 * initView must run first, because every later step uses the view fields it assigns.
 */
package com.minovel.scantreasure.activity.editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.view.MyEditText;
import com.minovel.scantreasure.view.MyTextContentView;

/**
 * ClassName: TextContentEditActivity
 * Description: 文字内容编辑页面
 */
public class TextContentEditActivity extends AppCompatActivity {
    MyEditText          mEditText;          //编辑框
    ImageButton         mBtnConfirm;        //确认按钮
    MyTextContentView   mTcvView;           //自定义的文字内容显示
    TextView mTvText;     //计数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_content_edit);
        initView();
        // The extra is null when the caller passes none; TextUtils.isEmpty covers both null and
        // "", leaving the views at their layout defaults.
        String content = getIntent().getStringExtra("content");
        //编辑框获取焦点
        showSoftInputFromWindow(this, mEditText);
        if (!TextUtils.isEmpty(content))
        {
            mEditText.setText(content);
            // Puts the cursor after the last character so typing appends to the existing text.
            mEditText.setSelection(content.length());
            mTcvView.setText(content);
            mTvText.setText(String.valueOf(content.length()));
        }
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that come within the fast-click window are dropped, so the result is not
                // set and finish is not called twice.
                if(AppUtils.isFastClick()){
                    return;
                }
                // 获取editText的数据
                String text = mEditText.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("content", text);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mEditText.setEditTextDrawable();
                String content = editable.toString();
                // The count is String.length(), in UTF-16 units, so "ab" shows 2.
                mTvText.setText(String.valueOf(content.length()));
                mTcvView.setText(content);
            }
        });
    }

    private void initView() {
        mEditText = findViewById(R.id.atce_edit_text);
        mBtnConfirm = findViewById(R.id.atce_ib_confirm);
        mTcvView = findViewById(R.id.atec_tcv_view);
        mTvText  = findViewById(R.id.atec_tv_text);
    }

    /** 让编辑框获取焦点*/
    private void showSoftInputFromWindow(Activity activity, EditText editText) {
        //可获取焦点
        editText.setFocusable(true);
        //触屏可获取焦点
        editText.setFocusableInTouchMode(true);
        //请求焦点
        editText.requestFocus();
    }
}
