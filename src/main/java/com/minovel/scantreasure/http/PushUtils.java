/*
 * Pushes scanned files to a server set up for each push type, and checks push credentials.
 * showPushSys picks the path: with a saved default type it asks for a name and remark, renames the
 * FileBeans and calls PushFile; otherwise it opens PushSysDialog. PushFile first calls
 * getPushDefault, which copies that type's address, user name and password from preferences into
 * shared static fields. It then validates the address and uploads the files one at a time on a
 * worker thread through uploadMultipleFiles, counting failures and reporting the totals on the UI
 * thread. HttpCheckPush sends credentials through OkHttpUtils.
 */
package com.minovel.scantreasure.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.bean.FileBean;
import com.minovel.scantreasure.bean.HttpBaseBean;
import com.minovel.scantreasure.dialog.PushMsgdialog;
import com.minovel.scantreasure.dialog.PushSysDialog;
import com.minovel.scantreasure.inteface.HttpUploadFileListener;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.data.GsonTypeAdapterFactory;
import com.minovel.scantreasure.utils.file.StreamUtil;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PushUtils {
    private HttpUploadFileListener httpUploadFileListener;
    /**
     * 推送文件
     */
    public static void PushFile(Activity context, int type, List<FileBean> filePaths,
                                HttpUploadFileListener httpUploadFileListener ){

        // This call must come before push_address and push_name are read below, because it is what
        // fills them for this type; false means the address, name or password is empty.
        boolean isPush =   getPushDefault(context,type);
        if(!isPush){
            ETToastUtil.show(context,"配置信息为空，请前往“设置”中配置推送信息");
            return;
        }
        // This overwrites the shared constant, so later reads of PUSH_URL see the last
        // configured address.
        ConstantUtil.PUSH_URL = push_address;
        // The local copies fix this call's values for the worker thread, which would otherwise
        // read statics that a later getPushDefault call could overwrite.
        final String pushUrl = push_address;
        final String pushName = push_name;
        if(!isValidUrl(pushUrl)){
            ETToastUtil.show(context,"推送失败，请检查配置地址");
            return;
        }
        ProgressDialog mProgress = new ProgressDialog(context);
        mProgress.setTitle("正在推送文件...");
        mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgress.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_horizontal));

        // Touching outside the dialog does not close it, so it stays up until the final UI-thread
        // block dismisses it.
        mProgress.setCanceledOnTouchOutside(false);//手动设置背景窗口是否可以点击
        mProgress.show();
        // Progress counts files. setProgress(i + 1) runs after file i, so three files report 1, 2, 3.
        mProgress.setMax(filePaths.size());
        // Files are uploaded one after another on this thread, so file i+1 starts only after the
        // reply for file i has been read.
        new  Thread(new Runnable() {
            @Override
            public void run() {
                // Counts replies whose code is not 200 or that cannot be parsed, and files that
                // threw IOException.
                int errorCount = 0;
                for (int i = 0; i < filePaths.size(); i++) {
                    File file = new File(filePaths.get(i) .getFilePath());
                    Map<String,String> map = new HashMap<>();
                    // type + "" gives the push type as decimal text, so 2 is sent as "2".
                    map.put("sysType",type+"");
                    map.put("docNotes",filePaths.get(i).getFileRemark());
                    map.put("username", pushName);
                    ETLogUtil.logParamMap(map,pushUrl);
                    try {
                        // This is a blocking call with the connect, read and write timeouts set in
                        // uploadMultipleFiles.
                        Response response = uploadMultipleFiles(pushUrl,map,file,filePaths.get(i).getFileName());
                        String backStr = Objects.requireNonNull(response.body()).string();
                        ETLogUtil.logResult(backStr);
                        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create();
                        // fromJson returns null for an empty reply, and the null check below
                        // counts that as a failure.
                        HttpBaseBean httpBaseBean2 = gson.fromJson(backStr,HttpBaseBean.class);
                        if(httpBaseBean2 == null || httpBaseBean2.getCode()!=200){
                            errorCount++;
                        }
                    } catch (JsonParseException e) {
                        errorCount++;
                    } catch (IOException e) {
                        errorCount++;
                        // Each file that fails this way queues its own toast, so three unreachable
                        // files show the message three times.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ETToastUtil.show(context,"地址配置错误，请重新配置正确推送地址");
                            }
                        });
                    }
                    // 更新进度
                    mProgress.setProgress(i + 1);
                }
                // A final copy lets the Runnables capture the count.
                int finalErrorCount = errorCount;
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posting to the dialog's view queues the last step behind work already
                        // waiting on the UI thread's message queue.
                        mProgress.getWindow().getDecorView().post(new Runnable() {
                            @Override
                            public void run() {
                                // UploadSuccess runs whatever the error count, even when every
                                // file failed, and the dialog is dismissed after it.
                                httpUploadFileListener.UploadSuccess();
                                mProgress.dismiss();
                                if(finalErrorCount !=0){
                                    // For 5 files with 2 failures the toast reads 推送成功3个文件，推送失败：2.
                                    ETToastUtil.show(context,"推送成功"+(filePaths.size()-finalErrorCount)+"个文件，"+"推送失败："+finalErrorCount);
                                }else{
                                    ETToastUtil.show(context,"推送成功"+(filePaths.size())+"个文件");
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }

    private final static String URL_REGEX = "^(https?)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
    private final static Pattern URL_PATTERN = Pattern.compile(URL_REGEX);
    /**
     * This value is read once, when this class is initialized, so the writes to
     * ConstantUtil.PUSH_URL in PushFile do not change this default.
     */
    private final static String DEFAULT_PUSH_URL = ConstantUtil.PUSH_URL;
    /**
     * These statics are shared by all calls and are overwritten by every getPushDefault call for a
     * type from 0 to 3.
     */
    private static String push_address,push_name,push_password;

    /**
     * Sends the user name and password as the JSON object {"username":…, "password":…} and shows a
     * progress dialog. Because it uses the String-body POST helper, the callback gets onSuccess
     * for any HTTP status and has to check the reply itself.
     */
    public static void HttpCheckPush(Context context, String user, String password,HttpCallback callback){
        // 构建JSONObject类型的formdata
        JSONObject formdata = new JSONObject();
        try {
            formdata.put("username", user);
            formdata.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.HttpPostAsync(context,true,"正在校验用户...", ConstantUtil.PUSH_FINANCIAL_CHECK_URL, formdata.toString(), callback);

    }

    public static void showPushSys(Activity context,int type, List<FileBean> pathList,
                                   HttpUploadFileListener httpUploadFileListener ){
        int   defaultPush = PreferenceUtil.getInt(context, "push_default", -1);

        // A saved push_default of 0 or more overrides the type argument; -1, the value when
        // nothing is saved, falls through to PushSysDialog with the given type.
        if(defaultPush>=0) {
            // The first file's name pre-fills the dialog, so pathList must not be empty on this
            // path.
            String mFilename = (pathList.get(0).getFileName());
            new PushMsgdialog(context, R.style.rmark_dialog, mFilename, defaultPush,
                    new PushMsgdialog.OnApplyListener() {
                        @Override
                        public void onApplyBack(String fileName, String remark) {
                            ETLogUtil.e("PushMsgdialog", "fileName:" + fileName+"    remark:"+remark);
                            for (int i = 0; i < pathList.size(); i++) {
                                FileBean fb = pathList.get(i);
                                // With several files each gets a suffix, -1, -2 and -3 for three
                                // files, placed between the base part and the extension taken from
                                // the entered name; a single file keeps the entered name
                                // unchanged.
                                fb.setFileName(pathList.size() > 1 ? StreamUtil.getFileNameWithoutExtension(fileName) + "-"
                                        + (i + 1) + "." + StreamUtil.getFileExtension(fileName) : fileName);
                                fb.setFileRemark(remark);
                                pathList.set(i, fb);
                            }
                            PushFile(context, defaultPush, pathList, httpUploadFileListener);

                        }
                    }).show();
        }else{
            new PushSysDialog(context,type,pathList,httpUploadFileListener).show();
        }
    }
    /**
     * Loads address, name and password for the type into the shared statics and reports whether
     * all three are present.
     */
    private static   boolean getPushDefault(Context context,int type){
        int   defaultPush = PreferenceUtil.getInt(context, "push_default", -1);
        //1 银行，0 财务，2 识文,3 训练识别
        switch (type){
            case 0://财务
                // Only the financial type falls back to DEFAULT_PUSH_URL for its address; the
                // other types default to "", which fails the check below.
                push_address = PreferenceUtil.getString(context, "push_financial_address", DEFAULT_PUSH_URL);
                push_name = PreferenceUtil.getString(context, "push_financial_name", "");
                push_password = PreferenceUtil.getString(context, "push_financial_password", "");
                break;
            case 1://银行
                push_address = PreferenceUtil.getString(context, "push_bank_address", "");
                push_name = PreferenceUtil.getString(context, "push_bank_name", "");
                push_password = PreferenceUtil.getString(context, "push_bank_password", "");
                break;
            case 2://识文
                push_address = PreferenceUtil.getString(context, "push_recog_address", "");
                push_name = PreferenceUtil.getString(context, "push_recog_name", "");
                push_password = PreferenceUtil.getString(context, "push_recog_password", "");
                break;
            case 3://训练识别
                push_address = PreferenceUtil.getString(context, "push_training_address", "");
                push_name = PreferenceUtil.getString(context, "push_training_name", "");
                push_password = PreferenceUtil.getString(context, "push_training_password", "");
                break;
        }
        // A type outside 0–3 matches no case and leaves the fields as the previous call set them;
        // before any call they are null, which TextUtils.isEmpty treats as empty, giving false.
        return (!TextUtils.isEmpty(push_address) &&
                !TextUtils.isEmpty(push_name) &&  !TextUtils.isEmpty(push_password));
    }

    /**
     * 文件推送接口
     */
    public static Response uploadMultipleFiles(String url, Map<String, String> params, File file,String filename) throws IOException {
        // Sends one multipart/form-data POST and returns the open Response, which the caller must
        // read or close. Timeouts are 30 s to connect and 60 s each for writing and reading, and
        // an IOException goes to the caller.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        // 使用 MultipartBody.Builder 构建 multipart 请求体
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // 添加表单字段
        if (params != null) {
            // Each param becomes a plain text part, added in the map's iteration order.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        // 添加文件到 multipart 请求体
        if (file != null && file.exists() && file.isFile()) {
            MediaType mediaType = getMediaTypeForFile(file);
            //文件名
            if(TextUtils.isEmpty(filename)){
                // An empty or null filename falls back to the file's own name on disk.
                filename = file.getName();
            }
            ETLogUtil.logpParam(filename,url);
            // The file goes in a part named "fileList" with a content type chosen from its
            // extension.
            builder.addFormDataPart("fileList", filename, RequestBody.create(mediaType, file));

        } else {
            // A missing or non-regular file is only printed, and the request is still sent with
            // just the text parts.
            System.out.println("文件不存在或不是有效文件: " + (file != null ? file.getAbsolutePath() : "null"));
        }
        MultipartBody requestBody = builder.build();

        // 创建请求对象
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .addHeader("User-Agent", "OkHttp Multipart-Client")
                .build();
        return client.newCall(request).execute();
    }

    /**
     * Picks a content type from the file name's extension and falls back to
     * application/octet-stream when none matches. The name is lower-cased first, so "Scan.JPEG"
     * maps to image/jpeg. Related extensions share one type, so .doc and .docx both map to
     * application/msword.
     */
    private static MediaType getMediaTypeForFile(File file) {
        // 根据文件扩展名确定 MediaType
        String fileName = file.getName().toLowerCase();
        if (fileName.endsWith(".png")) {
            return MediaType.parse("image/png");
        } else if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg")) {
            return MediaType.parse("image/jpeg");
        } else if (fileName.endsWith(".gif")) {
            return MediaType.parse("image/gif");
        } else if (fileName.endsWith(".bmp")) {
            return MediaType.parse("image/bmp");
        } else if (fileName.endsWith(".webp")) {
            return MediaType.parse("image/webp");
        } else if (fileName.endsWith(".pdf")) {
            return MediaType.parse("application/pdf");
        } else if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
            return MediaType.parse("application/msword");
        } else if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
            return MediaType.parse("application/vnd.ms-excel");
        } else if (fileName.endsWith(".ppt") || fileName.endsWith(".pptx")) {
            return MediaType.parse("application/vnd.ms-powerpoint");
        } else if (fileName.endsWith(".txt")) {
            return MediaType.parse("text/plain");
        } else if (fileName.endsWith(".html") || fileName.endsWith(".htm")) {
            return MediaType.parse("text/html");
        } else if (fileName.endsWith(".zip")) {
            return MediaType.parse("application/zip");
        } else if (fileName.endsWith(".rar")) {
            return MediaType.parse("application/x-rar-compressed");
        } else if (fileName.endsWith(".7z")) {
            return MediaType.parse("application/x-7z-compressed");
        } else if (fileName.endsWith(".json")) {
            return MediaType.parse("application/json");
        } else if (fileName.endsWith(".xml")) {
            return MediaType.parse("application/xml");
        } else if (fileName.endsWith(".csv")) {
            return MediaType.parse("text/csv");
        }
        // 找不到合适的类型时使用 application/octet-stream
        return MediaType.parse("application/octet-stream");
    }

    /**
     * 检查推送地址是否规范
     */
    public static  boolean isValidUrl(String url) {
        // A null, empty or whitespace-only address is rejected before the pattern is tried.
        if (url == null || url.trim().isEmpty()) {
            return false;
        }
        // matches() requires the whole string to fit the pattern, so trailing text such as a space
        // makes an address fail.
        return URL_PATTERN.matcher(url).matches();
    }
}
