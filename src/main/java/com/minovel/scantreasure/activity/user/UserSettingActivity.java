/*
 * Lets a signed-in user see and change their avatar and nickname, and opens the account
 * cancellation screen. An avatar change runs in steps: a dialog picks the camera or the gallery,
 * the image goes to the system crop activity, and the crop result is encoded as Base64 and posted
 * to the server. On code 200 the new image is shown and the user info is fetched again, then saved
 * and handed back as this activity's result. The steps share state through imgFile, imgUri,
 * mCutUri and fromCapture, so each step relies on the one before it having set these. A broadcast
 * receiver registered in onCreate closes the screen when ACTION_FINISH_ACTIVITY arrives.
 */
package com.minovel.scantreasure.activity.user;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.safe.SafePhoneActivity;
import com.minovel.scantreasure.base.BaseActivity;
import com.minovel.scantreasure.bean.HttpBaseBean;
import com.minovel.scantreasure.bean.HttpUserBean;
import com.minovel.scantreasure.dialog.ImageSelecDialog;
import com.minovel.scantreasure.http.HttpCallback;
import com.minovel.scantreasure.http.OkHttpUtils;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.UserUtils;
import com.minovel.scantreasure.utils.bitmap.BitmapUtils;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.data.GsonTypeAdapterFactory;
import com.minovel.scantreasure.utils.file.StreamUtil;
import com.minovel.scantreasure.utils.permission.PermissionsUtil;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.minovel.scantreasure.utils.view.CommonUtil;
import com.minovel.scantreasure.view.HeadImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */

public class UserSettingActivity extends BaseActivity implements View.OnClickListener {
    View titleView;
    RelativeLayout nick_layout;
    RelativeLayout head_layout;
    HeadImageView head_img;
    TextView name_text;
    RelativeLayout my_cancel;

    /**
     * Request code handed to PermissionsUtil for the CAMERA permission request.
     */
    private static final int PERMISSION_CODE = 0x65;
    private String[] permissions;
    private PermissionsUtil permissionsUtil;
    /**
     * The four activity request codes (1, 2, 3 and 4) are all different, so onActivityResult can
     * send each result to its own case.
     */
    private static final int NAME_REQUSET_CODE = 0x01;


    /**
     * Read from the intent in initData and passed unchanged to SafePhoneActivity; it stays null if
     * the extra is absent.
     */
    private String phone;
    /**
     * Current avatar location. It starts as the stored avatarUrl, becomes the crop output path (or
     * an internal copy of it) after an upload, then becomes the server's avatarUrl after the
     * refetch; it is sent back in every result Intent.
     */
    private String headUrl;
    private static final int REQUEST_CROP = 3;               //裁剪照片
    private static final int REQUEST_TAKE_PHOTO = 4;         //拍照

    /**
     * takePhone sets imgFile and imgUri, the camera writes into imgUri, and imgUri is then the
     * crop input; mCutUri is where the crop writes and is read in the REQUEST_CROP case and after
     * the upload succeeds.
     */
    private File imgFile;                           // 拍照生成的文件
    private Uri imgUri;                             // 拍照文件的Uri
    private Uri mCutUri;                            //裁剪Uri

    /**
     * Subdirectory name passed to getExternalFilesDir for both camera photos and gallery crop
     * output.
     */
    private String imgPath = "pictures";
    private static final int SCAN_OPEN_PHONE = 2;
    /**
     * Field initializer that keeps this activity as the Context used inside the callbacks.
     */
    private Context context = UserSettingActivity.this;
    private HttpUserBean.HttpUserInfoBean httpUserInfoBean;

    /**
     * True when the crop source was the camera; on upload success it decides whether the image is
     * copied into internal storage.
     */
    private boolean fromCapture = false;
    private FinishActivityReceiver receiver;
    /**
     * On API 33 and later the receiver is registered as not exported, so broadcasts with this
     * action come only from this app there.
     */
    public static final String ACTION_FINISH_ACTIVITY = "com.et.FINISH_ACTIVITY";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        // intiView must run before initData, because initData writes to head_img and name_text,
        // which intiView looks up.
        intiView();
        initData();
        initReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initReceiver; the null check skips unregistering if the
        // receiver was never created.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private void initReceiver(){
        receiver = new FinishActivityReceiver();
        IntentFilter filter = new IntentFilter(ACTION_FINISH_ACTIVITY);
        // RECEIVER_NOT_EXPORTED is a constant from API 33; older versions use the two-argument
        // overload.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private void intiView() {
        titleView = findViewById(R.id.my_titile);
        nick_layout = (RelativeLayout) findViewById(R.id.my_nick);
        head_layout = (RelativeLayout) findViewById(R.id.my_head);
        head_img = (HeadImageView) findViewById(R.id.my_head_personal);
        my_cancel = (RelativeLayout) findViewById(R.id.my_cancel);
        name_text = (TextView) findViewById(R.id.my_nick_name);
        nick_layout.setOnClickListener(this);
        head_layout.setOnClickListener(this);
        my_cancel.setOnClickListener(this);
        initTitle(titleView);
        title_name.setText(R.string.user_my);
    }

    private void initData() {
        permissions = new String[]{Manifest.permission.CAMERA};
        permissionsUtil = new PermissionsUtil(UserSettingActivity.this, PERMISSION_CODE);
        // A logged-in user with cached info sees the stored avatar and name; with no cache a toast
        // is shown; a logged-out user gets the default head image and an empty name.
        if (UserUtils.isLoging(context)){
            httpUserInfoBean = (HttpUserBean.HttpUserInfoBean) UserUtils.getUserInfo(UserSettingActivity.this);
            if (httpUserInfoBean != null){
                UserUtils.setHeadImg(UserSettingActivity.this, httpUserInfoBean.getAvatarUrl(), head_img);
                headUrl = httpUserInfoBean.getAvatarUrl();
                UserUtils.setUserName(httpUserInfoBean.getNickName(), httpUserInfoBean.getPhoneNumber(), name_text);
            }else{
                ETToastUtil.show(UserSettingActivity.this, CommonUtil.getString(R.string.location_user_tip));
            }
        }else {
            head_img.setBackgroundResource(R.mipmap.user_head);
            name_text.setText("");
        }

        phone = getIntent().getStringExtra(ConstantUtil.SAFE2CODE_PHONE);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped, so one tap opens one dialog or starts one activity.
        if (AppUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.my_head) {
            ImageSelecDialog dialog = new ImageSelecDialog(UserSettingActivity.this);
            dialog.show();
            dialog.setOnItemDialogClickListener(new ImageSelecDialog.OnItemDialogClickListener() {
                @Override
                public void onItemDialogClick(int index) {
                    // Index 0 is the camera and 1 the gallery, and both first need CAMERA
                    // permission; if getPermission returns false nothing starts, but the dialog is
                    // still dismissed.
                    if (index == 0) {
                        if (permissionsUtil.getPermission(permissions)) {
                            takePhone();
                        }
                    } else if (index == 1) {
                        if (permissionsUtil.getPermission(permissions)) {
                            openGallery();
                        }
                    }
                    dialog.dismiss();
                }
            });
        } else if (id == R.id.my_nick) {
            Intent intent = new Intent(UserSettingActivity.this, RenameActivity.class);
            // The name currently shown is passed in; the new name comes back under
            // NAME_REQUSET_CODE.
            intent.putExtra(ConstantUtil.USER_NAME, name_text.getText().toString());
            startActivityForResult(intent, NAME_REQUSET_CODE);
        } else if (id == R.id.my_cancel) {
            // 注销账号
            Intent intent_cance = new Intent(UserSettingActivity.this, SafePhoneActivity.class);
            intent_cance.putExtra(ConstantUtil.SAFE2CODE_PHONE, phone);
            startActivity(intent_cance);
        }
    }

    /*打开相册*/
    private void openGallery() {
        // The picked image's URI comes back in the result data under SCAN_OPEN_PHONE.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickIntent, SCAN_OPEN_PHONE);
    }

    /*拍照*/
    private void takePhone() {
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        // The name is "photo_" plus 14 timestamp digits at one-second resolution, so two captures
        // in the same second map to the same file.
        String filename = "photo_" + timeStampFormat.format(new Date());
        String mPath = getExternalFilesDir(imgPath) + "/";
        File dir = new File(mPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        imgFile = new File(dir, filename + ".jpg");
        // The camera writes the full photo through this URI into imgFile.
        imgUri = getUriForFile(context, imgFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    // 通过Uri传递图像信息以供裁剪
    private static Uri getUriForFile(Context context, File file) {
        // Both arguments are required; a null one throws before any URI is built.
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        // From API 24 a content URI from FileProvider is used, and its authority string must match
        // the provider declared for the app; older versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.minovel.scantreasure.fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /*裁剪图片*/
    private void cropPhoto(Uri uri, boolean from) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // When from is true the input is the FileProvider content URI from the camera, so the crop
        // app is granted read and write access to it.
        if (from) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("scale", true);
        // Requests a square crop scaled to 200 by 200 pixels, saved as JPEG.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("noFaceDetection", true);//取消人脸识别功能
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        /* return-data=true 通过 Intent 返回缩略图 */
        intent.putExtra("return-data", true);
        // For a camera photo the crop overwrites imgFile itself; for a gallery image a new
        // timestamped file in the same directory receives the output.
        if (from) {
            mCutUri = Uri.fromFile(imgFile);
        } else {
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            String filename = "photo_" + timeStampFormat.format(new Date());
            String mPath = getExternalFilesDir(imgPath) + "/";
            File file = new File(mPath, filename + ".jpg");
            if (!file.getParentFile().exists()) {//如果路径不存在
                file.getParentFile().mkdirs();// 创建文件夹
            }
            mCutUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCutUri);
        // A media scanner broadcast is sent for the source URI before the crop starts.
        Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        media.setData(uri);
        sendBroadcast(media);

        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Posts the Base64 image and the user id stored under "user_id_tag"; read and parse failures
     * fall through to onFail, which shows the network error toast.
     */
    private void HttpUpdateHead(String headPath) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("basedata", headPath);
            jsonObject.put("userId", PreferenceUtil.getString(this, "user_id_tag", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.HttpPostAsync(this, true, "正在上传头像..", "https://scan.example/api/weixin/modifyUserPic?", jsonObject.toString(), new HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    String resultData = Objects.requireNonNull(response.body()).string();
                    ETLogUtil.logResult(resultData);

                    Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create();
                    final HttpBaseBean httpBaseBean = gson.fromJson(resultData, HttpBaseBean.class);

                    // UI updates from the callback are posted with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (httpBaseBean.getCode() == 200) {
                                // On code 200 headUrl first takes the crop output path; for a
                                // camera photo that file is decoded and saved as HEAD_IMG.jpg in
                                // internal files, and headUrl then points to the copy.
                                headUrl = mCutUri.getPath();
                                if (fromCapture){ // 相机拍照
                                    String imgname = UserSettingActivity.this.getFilesDir() +  "/" + ConstantUtil.HEAD_IMG + ".jpg";
                                    Bitmap bitmap = BitmapFactory.decodeFile(headUrl);
                                    StreamUtil.saveBitmapFile2(bitmap, imgname);
                                    headUrl = imgname;
                                }
                                UserUtils.setHeadImg(context, headUrl, head_img);
                                // The new avatar is stored with an empty nickname argument before
                                // HttpUserInfo runs, and HttpUserInfo then replaces headUrl with
                                // the server's avatarUrl.
                                UserUtils.changeNickName(context, "", headUrl);

                                ETLogUtil.e("头像地址:" + headUrl);
                                HttpUserInfo();
                                // For a camera photo imgFile is also the crop output, so it is
                                // deleted only after the copy above has been made from it.
                                if (imgFile!=null && imgFile.exists()){
                                    imgFile.delete();
                                }
                                ETToastUtil.show(UserSettingActivity.this, "修改成功");
                            } else {
                                ETToastUtil.show(UserSettingActivity.this, "修改失败");
                            }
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
                        ETToastUtil.show(context, "网络连接失败，请检查网络");
                    }
                });
            }
        });
    }


    /**
     * Fetches the user record for the stored user id; on code 200 with data it saves the record,
     * refreshes the views and sets RESULT_OK with the avatar and name for the caller.
     */
    private void HttpUserInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", PreferenceUtil.getString(this, "user_id_tag", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.HttpPostAsync(this, false, "", "https://scan.example/api/weixin/queryUserInfo?", jsonObject.toString(), new HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    String resultData = Objects.requireNonNull(response.body()).string();
                    ETLogUtil.logResult(resultData);

                    Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create();
                    final HttpUserBean httpUserBean = gson.fromJson(resultData, HttpUserBean.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (httpUserBean != null && httpUserBean.getCode() == 200) {
                                if (httpUserBean.getData() != null) {
                                    // serializeNulls keeps null fields in the saved JSON as
                                    // explicit nulls instead of leaving them out.
                                    Gson gson1 = new GsonBuilder().serializeNulls().create();//可以解析null值
                                    String resultJson = gson1.toJson(httpUserBean.getData());

                                    UserUtils.saveUserInfo(context, resultJson);

                                    setUserInfo(httpUserBean.getData());
                                    headUrl = httpUserBean.getData().getAvatarUrl();

                                    Intent intent = new Intent();
                                    intent.putExtra(ConstantUtil.USER_HEAD, headUrl);
                                    intent.putExtra(ConstantUtil.USER_NAME, name_text.getText().toString());
                                    setResult(RESULT_OK, intent);
                                }
                            }
                            // Runs for every parsed response, including a null bean and codes
                            // other than 200.
                            AppUtils.porcessHttpCode(httpUserBean, context, "");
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
                        ETToastUtil.show(context, "获取用户信息失败");
                    }
                });
            }
        });
    }

    private void setUserInfo(HttpUserBean.HttpUserInfoBean user) {
        UserUtils.setHeadImg(UserSettingActivity.this, user.getAvatarUrl(), head_img);
        UserUtils.setUserName(user.getNickName(), user.getPhoneNumber(), name_text);
    }


    @Override
    protected void onActivityResult(int RequestCode, int ResultCode, Intent data) {
        super.onActivityResult(RequestCode, ResultCode, data);
        // Results other than RESULT_OK (a cancel, for example) are ignored and leave all the
        // stored state as it was.
        if (ResultCode == RESULT_OK) {
            switch (RequestCode) {
                case REQUEST_TAKE_PHOTO:    //拍照
                    // The result data is not read here because the camera already wrote the photo
                    // to imgUri.
                    fromCapture = true;
                    cropPhoto(imgUri, true);
                    break;
                case SCAN_OPEN_PHONE:     //选图
                    // Only the gallery case needs data, for the URI of the picked image.
                    if (data != null) {
                        fromCapture = false;
                        cropPhoto(data.getData(), false);
                    }
                    break;
                case REQUEST_CROP:        //裁剪后
                    // The Base64 string read from the file is replaced whenever a bitmap is found:
                    // first the "data" extra, then a decode of mCutUri's path. If both are null
                    // nothing is uploaded.
                    String path = mCutUri.getPath();
                    String headStr = StreamUtil.encodeBase64File(path);
                    // The upload sends the bitmap returned through return-data, else the crop's output file,
                    // encoded as Base64.
                    Bitmap newBit = data != null ? data.getParcelableExtra("data") : null;
                    if (newBit == null) {
                        newBit = BitmapFactory.decodeFile(path);
                    }
                    if (newBit != null) {
                        headStr = BitmapUtils.bitmapToBase64(newBit);
                        HttpUpdateHead(headStr);
                    }
                    // 上传图像数据，显示图像
                    break;
                case NAME_REQUSET_CODE:
                    if (data != null) {
                        // The result carries the new name and the current headUrl, so the caller
                        // gets both fields whichever was changed last.
                        name_text.setText(data.getStringExtra(ConstantUtil.USER_NAME));
                        Intent intent = new Intent();
                        intent.putExtra(ConstantUtil.USER_NAME, data.getStringExtra(ConstantUtil.USER_NAME));
                        intent.putExtra(ConstantUtil.USER_HEAD, headUrl);
                        setResult(RESULT_OK, intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Finishes this activity when a broadcast with ACTION_FINISH_ACTIVITY is received.
     */
    private class FinishActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_FINISH_ACTIVITY.equals(intent.getAction())) {
                finish();
            }
        }
    }


}
