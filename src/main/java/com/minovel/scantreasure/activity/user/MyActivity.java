/*
 * Profile screen that shows the logged-in user's avatar and nickname and lets the user change
 * both. A nickname change goes to RenameActivity and comes back through onActivityResult. An
 * avatar change goes from the dialog to the camera (takePhone) or the gallery (openGallery), then
 * to cropPhoto, then through the REQUEST_CROP result to a base64 upload in HttpUpdateHead, and on
 * success to a profile refresh in HttpUserInfo. imgFile/imgUri are set by takePhone, mCutUri by
 * cropPhoto, and fromCapture just before cropPhoto; the upload callback reads them, so that order
 * must hold. Changes go back to the caller through setResult with USER_NAME and USER_HEAD.
 */
package com.minovel.scantreasure.activity.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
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
 * ClassName: MyActivity
 * Description: 我的 修改昵称和头像
 */
public class MyActivity extends BaseActivity implements View.OnClickListener {
    //标题
    View titleView;
    //昵称
    RelativeLayout nick_layout;
    //头像布局
    RelativeLayout head_layout;
    //头像
    HeadImageView head_img;
    //昵称
    TextView name_text;
    //存放 权限
    private String[] permissions;
    //权限检测
    private PermissionsUtil permissionsUtil;
    //权限返回code
    private static final int PERMISSION_CODE = 101;
    //请求跳转
    private static final int NAME_REQUSET_CODE = 1;
    //打开系统相册请求code
    private static final int SCAN_OPEN_PHONE = 2;
    //裁剪图片
    private static final int REQUEST_CROP = 3;
    //拍照
    private static final int REQUEST_TAKE_PHOTO = 4;
    //文件名
    private String imgPath = "pictures";
    //图片存放文件
    private File imgFile;
    /**
     * Assigned from this at construction; the network callbacks and Runnables below use it for
     * toasts and UserUtils calls.
     */
    private Context context = this;
    //用户信息
    private HttpUserBean.HttpUserInfoBean httpUserInfoBean;
    //头像地址
    private String headUrl;
    //拍照的UIR
    private Uri imgUri;
    //裁剪后的url
    private Uri mCutUri;
    //判断是否拍照
    private boolean fromCapture = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        // intiView must come first, because initData writes into head_img and name_text.
        intiView();
        initData();
    }

    /** 控件初始化*/
    private void intiView() {
        titleView   = findViewById(R.id.my_titile);
        nick_layout = findViewById(R.id.my_nick);
        head_layout = findViewById(R.id.my_head);
        head_img    = findViewById(R.id.my_head_personal);
        name_text   = findViewById(R.id.my_nick_name);
        //点击事件
        nick_layout.setOnClickListener(this);
        head_layout.setOnClickListener(this);
        //标题
        initTitle(titleView);
        title_name.setText(R.string.user_my);
    }

    /** 相关数据处理*/
    private void initData() {
        //需要申请的权限
        permissions = new String[]{Manifest.permission.CAMERA};
        permissionsUtil = new PermissionsUtil(this, PERMISSION_CODE);
        //如果已登录
        if (UserUtils.isLoging(context)) {
            //获取用户信息
            httpUserInfoBean = (HttpUserBean.HttpUserInfoBean) UserUtils.getUserInfo(this);
            if (httpUserInfoBean != null) {
                //展示头像 没有就是默认
                UserUtils.setHeadImg(this, httpUserInfoBean.getAvatarUrl(), head_img);
                // Cached so that a nickname result can still return the current avatar under
                // USER_HEAD.
                headUrl = httpUserInfoBean.getAvatarUrl();
                //昵称--手机号
                UserUtils.setUserName(httpUserInfoBean.getNickName(), httpUserInfoBean.getPhoneNumber(), name_text);
            }else {
                // Logged in but no stored user info: only a toast is shown, and the views keep
                // their layout defaults.
                ETToastUtil.show(this,CommonUtil.getString(R.string.location_user_tip));
            }
        } else {
            //还原
            head_img.setBackgroundResource(R.mipmap.user_head);
            name_text.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        if(AppUtils.isFastClick()){
            return;
        }
        switch (view.getId()) {
            case R.id.my_head:
                //选择相机还是相册
                final ImageSelecDialog dialog = new ImageSelecDialog(this);
                dialog.show();
                dialog.setOnItemDialogClickListener(new ImageSelecDialog.OnItemDialogClickListener() {
                    @Override
                    public void onItemDialogClick(int index) {
                        // Index 0 is the camera and index 1 the gallery; any other index only
                        // dismisses the dialog.
                        if (index == 0) {
                            // When getPermission returns false, this tap launches nothing.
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
                break;
            case R.id.my_nick:
                //修改昵称
                Intent intent = new Intent(this, RenameActivity.class);
                // The currently shown name goes to RenameActivity under USER_NAME; its reply comes
                // back under NAME_REQUSET_CODE.
                intent.putExtra(ConstantUtil.USER_NAME, name_text.getText().toString());
                startActivityForResult(intent, NAME_REQUSET_CODE);
                break;
        }
    }

    /**
     * 打开系统相册的方法
     */
    private void openGallery() {
        startActivityForResult(
                new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), SCAN_OPEN_PHONE);
    }

    /** 拍照*/
    private void takePhone() {
        //照片名称
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        // The timestamp has 14 digits down to the second, so two photos taken within the same
        // second map to the same file name.
        String imageFileName = "photo_" + timeStamp;
        //获取图片目录
        String storageDir = this.getExternalFilesDir(imgPath) + "/";
        File storageFile = new File(storageDir);
        if (!storageFile.exists()) {
            storageFile.mkdirs();
        }
        //创建文件
        imgFile = new File(storageFile, imageFileName + ".jpg");
        //获取URI
        imgUri = getUriForFile(this, imgFile);
        //intent
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to imgUri, so the REQUEST_TAKE_PHOTO branch reads
        // imgUri rather than the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    private static Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            // Null arguments fail at once with a NullPointerException instead of inside
            // FileProvider.
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.minovel.scantreasure.fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * 调用系统裁剪
     *
     * @param uri 要裁剪的图片
     * @param fronCamera 图片是否来自拍照
     */
    private void cropPhoto(Uri uri, boolean fronCamera) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Grant flags are added only for the camera source, whose imgUri is a FileProvider content
        // URI on N and later; gallery URIs come from MediaStore.
        if (fronCamera) {
            //给目标文件读写权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("scale", true);
        // aspectX aspectY 是宽高的比例
        //设置裁剪区域
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // A square 1:1 crop scaled to 200×200 pixels.
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        //去除面部识别框
        intent.putExtra("noFaceDetection", true);
        // outputFormat是输出的格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        //是否将数据保留在Bitmap中返回
        intent.putExtra("return-data", true);

        //选择是用相机还是相册的方式
        if (fronCamera) {
            // For a photo, the crop output points at imgFile itself, so the captured file and the
            // cropped file are the same path.
            mCutUri = Uri.fromFile(imgFile);
        } else {
            //照片名称
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
            String imageFileName = "photo_" + timeStamp;
            // For a gallery image, a new timestamped file in the same external pictures directory
            // receives the crop.
            File cropFile = new File(this.getExternalFilesDir(imgPath) + "/", imageFileName + ".jpg");
            //如果目录不存在,便创建
            if (!cropFile.getParentFile().exists()) {
                cropFile.getParentFile().mkdirs();
            }
            mCutUri = Uri.fromFile(cropFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCutUri);
        Intent intent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent2.setData(uri);
        // The broadcast is sent for the source URI before the crop activity starts.
        this.sendBroadcast(intent2);
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * 上传头像
     */
    private void HttpUpdateHead(String basedata) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("basedata", basedata);
            // The body is {"basedata": base64 image, "userId": stored id, or "" when none is
            // stored}.
            jsonObject.put("userId", PreferenceUtil.getString(this, "user_id_tag", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.HttpPostAsync(this, true, "正在上传头像..", "https://ocr-service.example/api/weixin/modifyUserPic?", jsonObject.toString(), new HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    String result = Objects.requireNonNull(response.body()).string();
                    ETLogUtil.logResult(result);
                    Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create();
                    HttpBaseBean httpBaseBean = gson.fromJson(result, HttpBaseBean.class);
                    // UI changes from the callback are posted with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (httpBaseBean.getCode() == 200) {
                                // headUrl becomes the local path of the cropped file.
                                headUrl = mCutUri.getPath();
                                if (fromCapture) {
                                    String path = getFilesDir() + "/" + ConstantUtil.HEAD_IMG + ".jpg";
                                    Bitmap bitmap = BitmapFactory.decodeFile(headUrl);
                                    StreamUtil.saveBitmapFile2(bitmap, path);
                                    headUrl = path;
                                }
                                UserUtils.setHeadImg(context, headUrl, head_img);
                                UserUtils.changeNickName(context, "", headUrl);
                                ETLogUtil.e("头像地址:" + headUrl);
                                //获取用户信息
                                HttpUserInfo();
                                if (imgFile != null && imgFile.exists()){
                                    imgFile.delete();
                                }
                                ETToastUtil.show(MyActivity.this, "修改成功");
                            } else {
                                ETToastUtil.show(MyActivity.this, "修改失败");
                            }
                        }
                    });
                }catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ETToastUtil.show(context, "修改失败");
                        }
                    });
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
     * 用户信息
     */
    private void HttpUserInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries only the stored user id.
            jsonObject.put("userId", PreferenceUtil.getString(this, "user_id_tag", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.HttpPostAsync(this, false, "", "https://ocr-service.example/api/weixin/queryUserInfo?", jsonObject.toString(), new HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    String result = Objects.requireNonNull(response.body()).string();
                    ETLogUtil.logResult(result);
                    Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create();
                    HttpUserBean httpUserBean = gson.fromJson(result, HttpUserBean.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // User info is stored and shown only when the code is 200 and data is
                            // present.
                            if (httpUserBean != null && httpUserBean.getCode() == 200 && httpUserBean.getData() != null) {
                                // serializeNulls keeps null fields as explicit nulls in the stored
                                // JSON.
                                String user = new GsonBuilder().serializeNulls().create().toJson(httpUserBean.getData());
                                UserUtils.saveUserInfo(context, user);
                                //设置数据
                                setUserInfo(httpUserBean.getData());
                                headUrl = httpUserBean.getData().getAvatarUrl();
                                //返回值 通知界面修改
                                Intent intent = new Intent();
                                intent.putExtra(ConstantUtil.USER_HEAD, headUrl);
                                intent.putExtra(ConstantUtil.USER_NAME, name_text.getText().toString());
                                // This result carries the server avatar URL and the displayed
                                // name, replacing any result set earlier by the nickname branch.
                                setResult(RESULT_OK,intent);
                            }
                            // Runs for every parsed response, including non-200 codes and a null
                            // bean.
                            AppUtils.porcessHttpCode(httpUserBean, context, "");
                        }
                    });
                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    // Read and parse errors reuse onFail, which posts its toast to the UI thread.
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

    /**
     * 修改用户信息
     */
    private void setUserInfo(HttpUserBean.HttpUserInfoBean userInfo) {
        UserUtils.setHeadImg(this, userInfo.getAvatarUrl(), head_img);
        UserUtils.setUserName(userInfo.getNickName(), userInfo.getPhoneNumber(), name_text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case NAME_REQUSET_CODE:
                    if (data != null) {
                        name_text.setText(data.getStringExtra(ConstantUtil.USER_NAME));
                        //返回值 通知界面修改
                        Intent intent = new Intent();
                        intent.putExtra(ConstantUtil.USER_NAME, data.getStringExtra(ConstantUtil.USER_NAME));
                        // Returns the cached avatar with the new name, so the caller receives both
                        // values.
                        intent.putExtra(ConstantUtil.USER_HEAD, headUrl);
                        setResult(RESULT_OK,intent);
                    }
                    break;
                case SCAN_OPEN_PHONE:
                    //调用裁剪
                    if (data != null) {
                        // Set before cropping so that a successful upload knows whether to copy
                        // and delete a camera file.
                        fromCapture = false;
                        cropPhoto(data.getData(), false);
                    }
                    break;
                case REQUEST_TAKE_PHOTO:
                    //调用裁剪
                    fromCapture = true;
                    // Uses imgUri rather than data, because the photo was written to the
                    // EXTRA_OUTPUT location.
                    cropPhoto(imgUri, true);
                    break;
                case REQUEST_CROP:
                    //上传照片
                    StreamUtil.encodeBase64File(mCutUri.getPath());

                    //获取base64
                    Bitmap bitmap = data != null ? data.getParcelableExtra("data") : null;
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeFile(mCutUri.getPath());
                    }
                    // With neither source available, the user sees the failure toast and nothing
                    // is uploaded.
                    if (bitmap == null) {
                        ETToastUtil.show(this, "修改失败");
                        break;
                    }
                    // Only the cropped bitmap is sent, as base64 in the "basedata"
                    // field.
                    String base64 = BitmapUtils.bitmapToBase64(bitmap);
                    HttpUpdateHead(base64);
                    break;
            }
        }

    }
}
