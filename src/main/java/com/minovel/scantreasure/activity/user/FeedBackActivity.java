/*
 * Feedback screen where the user types text and attaches up to five images, then submits. impList
 * feeds the grid adapter; it holds the picked images plus a trailing add-button entry while fewer
 * than five are picked, and pictures keeps the matching file paths at the same positions. On
 * submit, each picked file is uploaded in turn on a background thread, the returned file ids are
 * collected in ids, and then the text, app version and ids are posted. A 200 reply opens
 * FeedBackInfoActivity, whose OK result is passed back to this screen's caller before it finishes.
 */
package com.minovel.scantreasure.activity.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.adapter.FeedBackImageAdapter;
import com.minovel.scantreasure.base.BaseActivity;
import com.minovel.scantreasure.bean.FeedBackImage;
import com.minovel.scantreasure.bean.HttpFeedBackBean;
import com.minovel.scantreasure.bean.HttpFeedBackInfo;
import com.minovel.scantreasure.dialog.MyProgressDialog;
import com.minovel.scantreasure.http.HttpCallback;
import com.minovel.scantreasure.http.OkHttpUtils;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.data.GsonTypeAdapterFactory;
import com.minovel.scantreasure.utils.file.MediaUtils;
import com.minovel.scantreasure.utils.permission.PermissionsUtil;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purpose:意见反馈
 */

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    FeedBackImageAdapter feedBackImageAdapter;
    RecyclerView         feedback_image_list;
    Button               feedback_btn_ok;
    EditText             feedback_text_input;
    View                 titleView;
    /**
     * Adapter model. Index i matches pictures index i because the add-button entry is kept last.
     */
    private             List<FeedBackImage> impList       = new ArrayList<>();
    /**
     * Used only in the chooser title; the limit checks below use the literal 5.
     */
    private final       int                 maxImage      = 5;// 设置最多选择几张图片
    /**
     * Local file paths of the picked images, uploaded in this order on submit.
     */
    private final       List<String>        pictures      = new ArrayList();
    /**
     * File ids returned by successful uploads. It is replaced with an empty list once a submit
     * body has been built.
     */
    private             List<Integer>       ids           = new ArrayList();
    /**
     * Request code handed to PermissionsUtil for the image-read permission.
     */
    private static final int                PERMISSION_CODE_IMP     = 103;

    private MyProgressDialog dialog;

    /**
     * Request code for FeedBackInfoActivity; its OK result is forwarded in onActivityResult.
     */
    private static final int ADD_FEED_INFO_CODE = 104;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initView();
        initData();
    }


    private void initView() {
        titleView = findViewById(R.id.feedbakck_title);
        feedback_text_input = findViewById(R.id.feedback_text_input);
        feedback_image_list = findViewById(R.id.feedback_image_list);
        feedback_btn_ok = findViewById(R.id.feedback_btn_ok);
        feedback_btn_ok.setOnClickListener(this);
        initTitle(titleView);
        // A three-column vertical grid of image cells.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setOrientation(RecyclerView.VERTICAL);
        feedback_image_list.setLayoutManager(manager);

    }

    private void initData() {
        feedback_text_input.setSelection(0); // 光标置于0的位置
        title_name.setText(R.string.feed_back_title);
        // Starts with only the add-button entry, so the grid first shows a single add cell.
        FeedBackImage imageInfo = new FeedBackImage("", true);
        impList.add(imageInfo);
        feedBackImageAdapter = new FeedBackImageAdapter(this, impList);
        feedback_image_list.setAdapter(feedBackImageAdapter);
        feedBackImageAdapter.setOnItemClickListener(new FeedBackImageAdapter.OnItemClickListener() {
            @Override
            public void onAddClick() {
                // From TIRAMISU on, READ_MEDIA_IMAGES is requested; earlier versions request
                // READ_EXTERNAL_STORAGE.
                String[] permissions =Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU? new String[]{Manifest.permission.READ_MEDIA_IMAGES} : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                // The chooser opens only when getPermission returns true. Request code 100 is the
                // one onActivityResult matches for picked images, and EXTRA_ALLOW_MULTIPLE lets a
                // multi-pick arrive as ClipData.
                if (new PermissionsUtil(FeedBackActivity.this, PERMISSION_CODE_IMP).getPermission(permissions)) {
                    // 创建一个Intent对象，用于启动相册
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    // 提供给用户选择图片的界面
                    // 启动相册
                    startActivityForResult(Intent.createChooser(intent, "选择图片最大为" + maxImage), 100);
                }


            }

            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onDeleteClick(int position) {
                // Both lists lose the same position, which lines up for image cells because the
                // add cell is last. At five images there is no add cell, so dropping to four
                // re-appends it; below four it is already present. For example, 5 becomes 4 after
                // a delete and the add cell is appended.
                pictures.remove(position);
                impList.remove(position);
                if (pictures.size() == 5 - 1) {
                    FeedBackImage imageInfo = new FeedBackImage("", true);
                    impList.add(imageInfo);
                }
                feedBackImageAdapter.setImageInfos(impList);
                feedBackImageAdapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * Blocking upload of one file as a multipart form, with the file under "file" and type "1",
     * authenticated by the stored user_token_tag value in an accessToken header. It uses execute,
     * so it must run off the main thread, as onClick arranges. A 200 reply adds the returned
     * feedbackFileId to ids. Any other code, or an IOException, adds nothing, and the message set
     * on the bean is not shown here.
     */
    private void HttpUploadFile(String filePath, int position) {
        String getToken = PreferenceUtil.getString(FeedBackActivity.this, "user_token_tag", "");
        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        MediaType mediaType = MediaType.parse("text/plain");
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", filePath,
                        RequestBody.create(MediaType.parse("application/octet-stream"),
                                new File(filePath)))
                .addFormDataPart("type", "1")
                .build();
        Request request = new Request.Builder()
                .url("https://www.scanservice.example/api/smb/feedbackFile/uploadFile?")
                .method("POST", body)
                .addHeader("accessToken", getToken)
                .build();
        ETLogUtil.logParam("https://www.scanservice.example/api/smb/feedbackFile/uploadFile?", body.toString(), "***");

        try {
            Response response = client.newCall(request).execute();
            String data = Objects.requireNonNull(response.body()).string();
            ETLogUtil.logResult(data);
            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create();
            HttpFeedBackBean httpFeedBackBean = gson.fromJson(data, HttpFeedBackBean.class);
            if (httpFeedBackBean != null) {
                if (httpFeedBackBean.getCode() == 200) {
                    httpFeedBackBean.setMsg("提交成功");
                    int i = httpFeedBackBean.getData().getFeedbackFileId();
                    ids.add(i);


                } else {
                    httpFeedBackBean.setMsg("提交失败");

                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and posts the feedback request from the ids it is given. The progress dialog is
     * reused if the upload path already created it.
     */
    private void HttpFeedBack(List<Integer> idTmp) {
        // Copies the ids into an int array first, because ids is replaced further down.
        int[] sd = new int[idTmp.size()];
        int ds = sd.length;
        for (int h = 0; h < idTmp.size(); h++) {
            sd[h] = idTmp.get(h);
        }
        if (dialog == null) {
            dialog = new MyProgressDialog(this);
        }

        dialog.show();
        dialog.setTextMessage("正在提交");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appVersion", getVersionName());
            jsonObject.put("appType", "android");
            jsonObject.put("feedbackContent", feedback_text_input.getText().toString());
            // With no uploaded files, null is put under the key, which org.json treats as removing
            // it, so the body carries no feedbackFileIds field. Otherwise the ids go in as a JSON
            // array, for example [12,15].
            if (ds == 0) {
                jsonObject.put("feedbackFileIds", null);
            } else {
                JSONArray arr = new JSONArray();
                for (int i = 0; i < ds; i++) {
                    arr.put(sd[i]);
                }
                jsonObject.put("feedbackFileIds", arr);
            }
            // Resets the collected ids so that a later submit does not resend them.
            ids = new ArrayList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ETLogUtil.e(jsonObject.toString());
        OkHttpUtils.HttpPostAsync(this, false, "正在提交反馈信息..", "https://www.scanservice.example/api/smb/feedback/commitFeedback?", jsonObject.toString(), new HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    String data = Objects.requireNonNull(response.body()).string();
                    ETLogUtil.logResult(data);
                    Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create();
                    HttpFeedBackBean httpBaseBean = gson.fromJson(data, HttpFeedBackBean.class);
                    if (httpBaseBean != null) {
                        // On 200, the new feedbackId is passed to FeedBackInfoActivity with
                        // FEED_SUBMIT_FROM set to true, started for ADD_FEED_INFO_CODE.
                        if (httpBaseBean.getCode() == 200) {
                            httpBaseBean.setMsg("提交成功");
                           int feedid = httpBaseBean.getData().getFeedbackId();
                            Intent go_info =new Intent(FeedBackActivity.this,FeedBackInfoActivity.class);
                            go_info.putExtra(ConstantUtil.FEED_ID,feedid);
                            go_info.putExtra(ConstantUtil.FEED_SUBMIT_FROM,true);
                            startActivityForResult(go_info,ADD_FEED_INFO_CODE);

                        } else {
                            httpBaseBean.setMsg("提交失败");

                        }
                    }
                    // Result handling and dialog dismissal touch the UI, so they are posted
                    // through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.porcessHttpCode(httpBaseBean, FeedBackActivity.this, "提交成功");
                            if (dialog != null) {
                                dialog.dismiss();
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
                        ETToastUtil.show(FeedBackActivity.this, "提交失败");
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_btn_ok:
                // Text is required; images are optional.
                if (feedback_text_input.getText().toString().equals("")) {
                    ETToastUtil.show(this, "请输入反馈信息");
                } else {
                    // Without images, the request goes out directly on this thread with the
                    // current ids list.
                    if (pictures.isEmpty()) {
                        HttpFeedBack(ids);

                    } else {
                        // A fresh dialog covers the whole upload-then-submit sequence.
                        // HttpFeedBack reuses it because it is no longer null.
                        dialog = new MyProgressDialog(this);
                        dialog.show();
                        dialog.setTextMessage("正在提交");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Uploads run one after another on this thread. A failed upload
                                // contributes no id, and the feedback is still submitted with
                                // whatever ids were gathered.
                                for (int i = 0; i < pictures.size(); i++) {
                                    HttpUploadFile(pictures.get(i), i);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        HttpFeedBack(ids);
                                    }
                                });


                            }
                        }).start();

                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Anything other than a successful pick that carries data returns early. Within that
        // branch, only a successful FeedBackInfoActivity result is acted on: its FEED_DATA is
        // forwarded to this screen's caller and the activity finishes.
        if (!(data != null && requestCode == 100 && resultCode == RESULT_OK)) {
            if(requestCode==ADD_FEED_INFO_CODE&&resultCode==RESULT_OK){
                Intent intent =new Intent();
                HttpFeedBackInfo.Data data1 = (HttpFeedBackInfo.Data) data.getSerializableExtra(ConstantUtil.FEED_DATA);
                intent.putExtra(ConstantUtil.FEED_DATA,data1);
                setResult(RESULT_OK,intent);
                finish();
            }
            return;
        }
        // A multi-select returns ClipData; a single pick comes back through getData.
        if (data.getClipData() != null) {

            int count = data.getClipData().getItemCount();

            // The whole selection is rejected if it would pass five. For example, 3 already plus 3
            // picked makes 6, which shows the toast and adds none, while 3 plus 2 makes 5 and is
            // accepted.
            if (pictures.size() + count > 5) {
                ETToastUtil.show(this, "选择图片超过最大限制,最多选取5张图像");
                return;
            }
            for (int i = 0; i < count; i++) {
                Uri imageUri = data.getClipData().getItemAt(i).getUri();
                // 获取图片的路径
                String path = new MediaUtils().getPathFromUri(this, imageUri);
                FeedBackImage imageInfo = new FeedBackImage(path, false);
                impList.add(imageInfo);
                pictures.add(path);
            }

        } else if (data.getData() != null) {
            Uri imageUri = data.getData();
            // 获取图片的路径
            String path = new MediaUtils().getPathFromUri(this, imageUri);
            FeedBackImage imageInfo = new FeedBackImage(path, false);
            impList.add(imageInfo);
            pictures.add(path);
        }


        // Drops the add cell, then re-appends it only if fewer than five images remain, keeping it
        // last. After reaching exactly five, no add cell is shown.
        Iterator<FeedBackImage> iterator = impList.iterator();
        while (iterator.hasNext()) {
            FeedBackImage imageInfo = iterator.next();
            if (imageInfo.isAddButton()) {
                iterator.remove();
            }
        }
        if (pictures.size() < 5) {
            FeedBackImage imageInfo = new FeedBackImage("", true);
            impList.add(imageInfo);
        }


        feedBackImageAdapter.setImageInfos(impList);

        feedBackImageAdapter.notifyDataSetChanged();


    }

    /**
     * 获取软件版本
     */

    private String getVersionName() {

        // 获取packagemanager的实例

        PackageManager packageManager = getPackageManager();

        try {

            // Flag 0 requests no extra package details, since only versionName is read.
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);

            String version = packInfo.versionName;

            return version;

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

        }

        // An empty string is sent as appVersion when the package lookup fails.
        return "";
    }
}
