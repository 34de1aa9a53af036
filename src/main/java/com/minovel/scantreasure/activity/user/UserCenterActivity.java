/*
 * Runs the user-center screen: onCreate binds the views, fills them from cached user info or a
 * queryUserInfo request, and registers a receiver that closes the screen on ACTION_FINISH_ACTIVITY
 * until onDestroy unregisters it. setUserInfo is the one method that writes profile data into the
 * views and the phone field, which the settings launch and the WeChat unbind request later read.
 * onClick routes rows to other screens, the clipboard or confirmation dialogs; the unbind dialog
 * posts to unbindingWx and, on code 200, clears the stored unionid and disables the row. Network
 * callbacks switch to the main thread with runOnUiThread before touching views.
 */
package com.minovel.scantreasure.activity.user;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.base.BaseActivity;
import com.minovel.scantreasure.bean.HttpBaseBean;
import com.minovel.scantreasure.bean.HttpUserBean;
import com.minovel.scantreasure.http.HttpCallback;
import com.minovel.scantreasure.http.OkHttpUtils;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.UserUtils;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.data.GsonTypeAdapterFactory;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.minovel.scantreasure.view.HeadImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {


    LinearLayout center_my;
    RelativeLayout center_DealCrcord;
    RelativeLayout center_binduser;
    HeadImageView center_HeadPersonal;
    TextView center_NickName;
    RelativeLayout center_recharge;
    TextView center_balance;
    ImageButton copy_qq;
    View titleView;
    RelativeLayout center_exit;
    RelativeLayout center_feedback;
    RelativeLayout center_phone;
    RelativeLayout user_center_invite_add;
    RelativeLayout center_wx;
    TextView center_bind_wx;
    ImageView center_tip_wx;
    TextView center_cloud_text;
    TextView center_phone_text;
    RelativeLayout user_ceter_reward;

    /**
     * Activity reference kept for the anonymous callbacks and dialogs, where this would mean the
     * inner object.
     */
    private Context context = this;
    /**
     * Request code for the settings screen; onActivityResult matches on it to refresh name and
     * head.
     */
    private int NAME_REQUSET_CODE = 1;
    /**
     * Filled only by setUserInfo; stays null until cached or fetched user info has been shown.
     */
    private String phone;

    private String unionid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        initView();
        // initData runs after initView because it writes into the views initView looked up.
        initData();
        // Init BroadCast
        initReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // receiver is assigned in onCreate, so the check only matters if onCreate did not reach
        // initReceiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Any broadcast with this action finishes this screen while the receiver is registered, that
     * is between onCreate and onDestroy.
     */
    public static final String ACTION_FINISH_ACTIVITY = "com.et.FINISH_ACTIVITY";
    private FinishActivityReceiver receiver;

    /**
     * Init Broad
     */
    private void initReceiver() {
        // 动态注册广播接收器
        receiver = new FinishActivityReceiver();
        IntentFilter intentFilter = new IntentFilter(ACTION_FINISH_ACTIVITY);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; the constant exists
        // from API 33, so older versions use the two-argument registration.
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * 广播接收器，用于关闭活动
     */
    private class FinishActivityReceiver extends BroadcastReceiver {
        /**
         * Registered without a Handler, so onReceive and its finish() call run on the main thread.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 当接收到广播时，关闭当前活动
            if (ACTION_FINISH_ACTIVITY.equals(intent.getAction())) {
                finish();
            }
        }
    }


    private void initData() {
        // The login check chooses between real user data and the guest head and login title set in
        // the else branch.
        if (UserUtils.isLoging(context)) {
            HttpUserBean.HttpUserInfoBean info = (HttpUserBean.HttpUserInfoBean) UserUtils.getUserInfo(this);
            unionid = PreferenceUtil.getString(this, "unionid_tag", "");
            // An empty stored unionid means no WeChat binding: the row shows unbound, hides the
            // tip and is disabled so tapping it cannot open the unbind dialog.
            if (TextUtils.isEmpty(unionid)) {
                center_bind_wx.setText("未绑定");
                center_tip_wx.setVisibility(View.GONE);
                center_wx.setEnabled(false);
            } else {
                center_bind_wx.setText("已绑定");
                center_tip_wx.setVisibility(View.VISIBLE);
            }
            // Cached info is shown directly; only when none is stored does HttpUserInfo fetch it,
            // and a successful fetch then caches it.
            if (info != null) {
                setUserInfo(info);
            } else {
                HttpUserInfo();
            }
        } else {
            center_HeadPersonal.setBackgroundResource(R.mipmap.user_head);
            center_NickName.setText(R.string.home_login_title);
        }

    }

    private void initView() {
        titleView = findViewById(R.id.usercenter_titile);
        center_my = findViewById(R.id.user_center_my);
        center_HeadPersonal = findViewById(R.id.user_center_head_personal);
        center_NickName = findViewById(R.id.user_center_nickname);
        center_DealCrcord = findViewById(R.id.user_center_deal_cecord);
        center_binduser = findViewById(R.id.user_center_binduser);
        center_phone = findViewById(R.id.user_center_phone_layout);
        center_wx = findViewById(R.id.user_center_wx_layout);
        center_bind_wx = findViewById(R.id.user_center_wx);
        center_tip_wx = findViewById(R.id.tip_wx);
        center_cloud_text = findViewById(R.id.user_center_cloud_text);
        center_phone_text = findViewById(R.id.user_center_phone);
        center_recharge = findViewById(R.id.user_center_recharge);
        center_balance = findViewById(R.id.user_center_balance);
        copy_qq = findViewById(R.id.user_center_copy);
        user_center_invite_add = findViewById(R.id.user_center_invite_add);
        user_ceter_reward = findViewById(R.id.user_ceter_reward);

        center_feedback = findViewById(R.id.user_center_feedback);
        center_exit = findViewById(R.id.user_center_exit);

        center_recharge.setOnClickListener(this);
        center_binduser.setOnClickListener(this);
        center_my.setOnClickListener(this);
        center_DealCrcord.setOnClickListener(this);
        copy_qq.setOnClickListener(this);
        center_feedback.setOnClickListener(this);
        center_exit.setOnClickListener(this);
        center_phone.setOnClickListener(this);
        user_center_invite_add.setOnClickListener(this);
        user_ceter_reward.setOnClickListener(this);
        center_wx.setOnClickListener(this);

        // title_name is used on the next line, so initTitle(titleView) must run first.
        initTitle(titleView);
        title_name.setText(R.string.user_center);

    }


    @Override
    public void onClick(View v) {
        // Rapid repeat clicks flagged by AppUtils.isFastClick are ignored, so one tap cannot open
        // a screen or dialog twice.
        if (AppUtils.isFastClick())
            return;
        int id = v.getId();
        if (id == R.id.user_center_my) {
            Intent myIntent = new Intent(this, UserSettingActivity.class);
            // phone is null until setUserInfo has run, so the settings screen may receive no phone
            // number.
            myIntent.putExtra(ConstantUtil.SAFE2CODE_PHONE, phone);
            // Started with NAME_REQUSET_CODE so onActivityResult can pick up the edited name and
            // head image.
            startActivityForResult(myIntent, NAME_REQUSET_CODE);
        } else if (id == R.id.user_center_wx_layout) {
            showUnbindWxDialog();
        } else if (id == R.id.user_center_deal_cecord) {
            Intent pInt = new Intent(this, OrderHistoryActivity.class);
            startActivity(pInt);
        } else if (id == R.id.user_center_binduser) {
            Intent iint = new Intent(this, BindUserActivity.class);
            startActivity(iint);
        } else if (id == R.id.user_center_copy) {
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Copies the fixed text "1000000000" under the label "Label" and confirms with a long
            // toast.
            ClipData mClipData = ClipData.newPlainText("Label", "1000000000");
            cm.setPrimaryClip(mClipData);
            Toast.makeText(this, "已复制到剪切板", Toast.LENGTH_LONG).show();
        } else if (id == R.id.user_center_feedback) {
            Intent lintent = new Intent(this, FeedBackListActivity.class);
            this.startActivity(lintent);
        } else if (id == R.id.user_center_invite_add) {
            Intent iintent = new Intent(this, InviteInputActivity.class);
            this.startActivity(iintent);
        } else if (id == R.id.user_ceter_reward) {
            Intent rwardintent = new Intent(this, RewardActivity.class);
            this.startActivity(rwardintent);
        } else if (id == R.id.user_center_exit) {
            showExitDialog();
        } else if (id == R.id.user_center_recharge) {
            Intent rintent = new Intent(this, RecargeActivity.class);
            this.startActivity(rintent);
        } else if (id == R.id.user_center_phone_layout) {
            Intent pintent = new Intent(this, CheckPhoneActivity.class);
            this.startActivity(pintent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null Intent are checked, not resultCode, so any returned
        // Intent refreshes the nickname and head image from its extras.
        if (data != null && NAME_REQUSET_CODE == requestCode) {
            String name = data.getStringExtra(ConstantUtil.USER_NAME);
            center_NickName.setText(name);
            String head = data.getStringExtra(ConstantUtil.USER_HEAD);
            UserUtils.setHeadImg(context, head, center_HeadPersonal);

        }
    }

    /**
     * Posts the stored user id as userId; with no stored id it sends an empty string.
     */
    private void HttpUserInfo() {
        JSONObject json = new JSONObject();
        try {
            String mList = PreferenceUtil.getString(this, "user_id_tag", "");
            json.put("userId", mList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.HttpPostAsync(this, false, "", "https://api.scan.example/api/weixin/queryUserInfo?", json.toString(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            // The body is read and parsed inside the callback, before switching
                            // threads, so only the parsed bean is handed to the main thread.
                            String stConfig = Objects.requireNonNull(response.body()).string();
                            ETLogUtil.logResult(stConfig);
                            final HttpUserBean httpUserBean = (new GsonBuilder()).
                                    registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create().
                                    fromJson(stConfig, HttpUserBean.class);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only code 200 with non-null data is cached and shown;
                                    // serializeNulls writes null fields as explicit nulls in the
                                    // stored JSON.
                                    if (httpUserBean != null && httpUserBean.getCode() == 200
                                            && httpUserBean.getData() != null) {
                                        Gson gson = new GsonBuilder().serializeNulls().create();
                                        String userinfo = gson.toJson(httpUserBean.getData());
                                        UserUtils.saveUserInfo(context, userinfo);
                                        setUserInfo(httpUserBean.getData());
                                    }
                                    // porcessHttpCode runs for every parsed response, including
                                    // non-200 codes and a null bean.
                                    AppUtils.porcessHttpCode(httpUserBean, context, "");
                                }
                            });
                        } catch (IOException | JsonParseException e) {
                            // Read or parse failures reuse onFail, so they show the same toast as
                            // a failed request.
                            e.printStackTrace();
                            onFail();
                        }
                    }

                    @Override
                    public void onFail() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ETToastUtil.show(context, "获取用户信息失败");
                            }
                        });
                    }
                });
    }

    private void HttpUnBindWx() {
        JSONObject dataJson = new JSONObject();
        try {
            // phone comes from setUserInfo; if it is still null, JSONObject.put removes the
            // phoneNumber key rather than sending a null value.
            dataJson.put("phoneNumber", phone);
            dataJson.put("bindType", 2);
            dataJson.put("verifyCode ", "");
            // The unionid is read from preferences at request time, matching what initData used to
            // enable the row.
            dataJson.put("unionid", PreferenceUtil.getString(this, "unionid_tag", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.HttpPostAsync(this, true, "正在解绑...", "https://api.scan.example/api/weixin/unbindingWx?",
                dataJson.toString(), new HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    String stConfig = Objects.requireNonNull(response.body()).string();
                    ETLogUtil.logResult(stConfig);
                    final HttpBaseBean httpBaseBean = (new GsonBuilder()).
                            registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create().
                            fromJson(stConfig, HttpBaseBean.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only for code 200 is the stored unionid cleared and the row reset
                            // to unbound and disabled.
                            AppUtils.porcessHttpCode(httpBaseBean, context, "");
                            if (httpBaseBean != null && httpBaseBean.getCode() == 200) {
                                PreferenceUtil.putString(UserCenterActivity.this, "unionid_tag", "");
                                center_bind_wx.setText("未绑定");
                                center_tip_wx.setVisibility(View.GONE);
                                center_wx.setEnabled(false);
                            }

                        }
                    });
                } catch (IOException | JsonParseException e) {
                    // Read or parse failures fall through to onFail and its unbind-failure toast,
                    // leaving the stored unionid and the row unchanged.
                    e.printStackTrace();
                    onFail();
                }
            }

            @Override
            public void onFail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ETToastUtil.show(context, "解绑失败");
                    }
                });
            }
        });


    }


    /**
     * Writes one user record into the head image, name, balance, phone and storage views, and
     * keeps its phone number in the phone field for later requests.
     */
    private void setUserInfo(HttpUserBean.HttpUserInfoBean httpUserBean) {
        UserUtils.setHeadImg(this, httpUserBean.getAvatarUrl(), center_HeadPersonal);
        UserUtils.setUserName(httpUserBean.getNickName(), httpUserBean.getPhoneNumber(), center_NickName);
        center_balance.setText(httpUserBean.getBalance());
        this.phone = httpUserBean.getPhoneNumber();
        if (!TextUtils.isEmpty(httpUserBean.getPhoneNumber())) {
            String pp = httpUserBean.getPhoneNumber();
            // Masks the middle digits by keeping the first three characters and everything from
            // index 7: "12345678901" becomes "123****8901".
            String phoneStar = pp.substring(0, 3) + "****" + pp.substring(7, pp.length());
            center_phone_text.setText(phoneStar);
        } else {
            center_phone_text.setText("未绑定手机");
        }
        // Storage shows as used/total, so values 20 and 100 give "20/100".
        center_cloud_text.setText(httpUserBean.getUseMemory() + "/" + httpUserBean.getCountMemory());
    }


    /**
     * Confirming deletes the stored user info and closes the screen; cancelling only dismisses the
     * dialog.
     */
    private void showExitDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("您确定要退出吗？");
        dialog.setTitle("退出");
        dialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UserUtils.deleteUserInfo(context);
                        finish();
                    }
                });
        dialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog mDialog = dialog.create();
        mDialog.show();
        // Buttons are recolored after show() because AlertDialog creates them when shown;
        // getButton before that returns null.
        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#18C1D7"));
        mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#18C1D7"));
    }

    /**
     * initData disables center_wx when no unionid is stored, and a successful unbind disables it
     * again, so this dialog does not open in those states.
     */
    private void showUnbindWxDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("您确定要解绑微信吗？解绑之后需要通过微信登录重新绑定手机");
        dialog.setTitle("解绑微信");
        dialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The request reads phone and the stored unionid when the user confirms,
                        // not when the dialog opened.
                        HttpUnBindWx();
                    }
                });
        dialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog mDialog = dialog.create();
        mDialog.show();
        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#18C1D7"));
        mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#18C1D7"));
    }
}
