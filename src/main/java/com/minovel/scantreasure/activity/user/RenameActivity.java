/*
 * Lets the user edit the display name and submit it to the server. The current name arrives in the
 * Intent and fills the field. A text watcher keeps the clear icon and the character counter in
 * step with the text, and the title's right button posts the name together with the stored user
 * id. On a 200 reply the name is saved locally, returned with RESULT_OK in the result Intent, and
 * the screen closes.
 */
package com.minovel.scantreasure.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.base.BaseActivity;
import com.minovel.scantreasure.bean.HttpBaseBean;
import com.minovel.scantreasure.http.HttpCallback;
import com.minovel.scantreasure.http.OkHttpUtils;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.UserUtils;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.data.GsonTypeAdapterFactory;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RenameActivity extends BaseActivity implements View.OnClickListener{

    View titleView;

    EditText rename_name;

    ImageView rename_input_delete;

    TextView rename_num;

    /**
     * Name passed in by the caller; it may be null, in which case the field starts empty.
     */
    private String user_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rename);
        // initIntent runs before initView because initView fills the field from user_name.
        initIntent();
        initView();
        initListener();
    }


    private void initIntent(){
        user_name = getIntent().getStringExtra(ConstantUtil.USER_NAME);
    }


    private void initView() {
        titleView = findViewById(R.id.rename_titile);
        rename_name = (EditText) findViewById(R.id.rename_name);
        rename_input_delete = (ImageView) findViewById(R.id.rename_input_delete);
        rename_num = (TextView) findViewById(R.id.rename_num);
        rename_input_delete.setOnClickListener(this);
        initTitle(titleView);
        title_name.setText(R.string.user_rename_title);
        title_right_text.setVisibility(View.VISIBLE);
        title_right_text.setText(R.string.finsh_text);
        rename_name.setText(user_name);
        // The counter shows length over 10, for example "Alice" gives "5/10". The "/10" part is
        // only text.
        rename_num.setText(rename_name.getText().length()+"/10");
        // Places the cursor after the prefilled name so typing appends to it.
        rename_name.setSelection(rename_name.getText().length());
        // The clear icon is shown only when a name arrived; afterward the watcher controls it.
        if(!TextUtils.isEmpty(user_name)){
            rename_input_delete.setVisibility(View.VISIBLE);
        }

    }


    private void initListener() {

        title_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is not submitted; whitespace-only text is, because isEmpty does not
                // trim.
                if(!TextUtils.isEmpty(rename_name.getText().toString())){
                    HttpChangeName();
                }
            }
        });

        rename_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Hides the clear icon whenever the field becomes empty and shows it otherwise,
                // then refreshes the counter to match the new length.
                if(TextUtils.isEmpty(charSequence.toString())){
                    rename_input_delete.setVisibility(View.GONE);
                }else{
                    rename_input_delete.setVisibility(View.VISIBLE);
                }
                rename_num.setText(charSequence.length()+"/10");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 修改姓名使用的用户ID
     * 远程接口
     * */
    private void HttpChangeName(){
        // The request body holds the edited name and the user id; the reply decides whether the
        // change is kept.
        JSONObject object = new JSONObject();
        try {
            object.put("userName",rename_name.getText().toString());
            // Reads the user id from preferences, which gives "" if none was ever stored.
            object.put("userId", PreferenceUtil.getString(this, "user_id_tag", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.HttpPostAsync(this, true, "正在提交..", "https://api.example/api/weixin/modifyUserName?", object.toString(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = Objects.requireNonNull(response.body()).string();
                            ETLogUtil.logResult(body);
                            HttpBaseBean httpBaseBean = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create().fromJson(body, HttpBaseBean.class);
                            // On code 200 the nickname is saved locally inside the callback,
                            // before the UI thread runs.
                            if (httpBaseBean != null) {
                                if (httpBaseBean.getCode() == 200) {
                                    UserUtils.changeNickName(RenameActivity.this, rename_name.getText().toString(),"");
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Every reply goes to the shared handler, with the success
                                    // message passed as the third argument.
                                    AppUtils.porcessHttpCode(httpBaseBean, RenameActivity.this, "修改成功");
                                    if (httpBaseBean != null && httpBaseBean.getCode() == 200) {
                                        Intent intent = new Intent();
                                        // The new name is returned to the caller in the result
                                        // Intent under the same key it was received with.
                                        intent.putExtra(ConstantUtil.USER_NAME, rename_name.getText().toString());
                                        setResult(RESULT_OK,intent);
                                        finish();
                                    }
                                }
                            });
                        } catch (IOException | JsonParseException e) {
                            // A read error or a Gson parse failure of a malformed body falls
                            // through to onFail, so the user still sees the failure toast.
                            e.printStackTrace();
                            onFail();
                        }
                    }

                    @Override
                    public void onFail() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ETToastUtil.show(RenameActivity.this, "修改失败");
                            }
                        });
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.rename_input_delete){
            // setText("") also fires the watcher, which hides the icon and sets the counter to
            // "0/10"; the next line repeats the hide directly.
            rename_name.setText("");
            rename_input_delete.setVisibility(View.GONE);
        }
    }
}
