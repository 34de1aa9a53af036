/*
 * Sends HTTP requests with OkHttp and builds a new client for each call. HttpGetAsync and the POST
 * helpers read the stored access token from preferences and log the request. They return early
 * when AppUtils.checkNet reports no network, and can show a MyProgressDialog that each completion
 * path dismisses before the caller hears back. The enqueued helpers report through HttpCallback on
 * OkHttp's callback thread, while HttpPostSync and downloadImage block the caller and return the
 * body themselves. formBody2String only renders form fields for the log line.
 */
package com.minovel.scantreasure.http;

import android.content.Context;
import android.text.TextUtils;

import com.minovel.scantreasure.dialog.MyProgressDialog;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.show.ETLogUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {
    public  static void HttpGetSync(String baseUrl,Map<String,String> params,HttpCallback httpCallback){
        Iterator iter = params.entrySet().iterator();
        StringBuilder stringBuilder = new StringBuilder(baseUrl);
        while (iter.hasNext()){
            Map.Entry entry = (Map.Entry<String,String>)iter.next();
            stringBuilder.append("&");
            stringBuilder.append(entry.getKey());
            stringBuilder.append("=");
            stringBuilder.append(entry.getValue());
        }
        String finalHttpUrl = stringBuilder.toString();
        // The request is enqueued from a new thread, so this method returns at once and the
        // callback runs later on OkHttp's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 创建OkHttpClient对象
                    OkHttpClient client = new OkHttpClient();
                    // 创建Request对象，指定请求URL和其他配置
                    Request request = new Request.Builder()
                            .url(finalHttpUrl)
                            .build();
                    // 构建Call对象并发起请求
                    Call call = client.newCall(request);
                    // 异步执行请求
                    call.enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The response is handed over unread and open, so the callback must
                            // read or close it.
                            httpCallback.onSuccess(response);
                        }
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // The IOException is dropped, so the callback learns only that the
                            // call failed, not why.
                            httpCallback.onFail();
                        }
                    });
                } catch(Exception e) {
                    // An error while building the request, such as a malformed URL rejected by
                    // Request.Builder.url, is only printed, and neither callback fires.
                    e.printStackTrace();
                }
            }
        }).start();

    }

    public  static void HttpGetAsync(  Context context, boolean isShow, String progressStr, String url,
                                       Map<String,String> paramMap, HttpCallback httpCallback){
        String token = PreferenceUtil.getString(context, "user_token_tag", "");
        ETLogUtil.logParam(url,"",token);

        // With no network the method returns without calling either callback, so the caller never
        // gets onFail for this case.
        if(!AppUtils.checkNet(context)){
            return;
        }
        MyProgressDialog myProgressDialog = null;
        // The dialog is shown and labelled before the request starts and is dismissed in whichever
        // OkHttp callback runs.
        if(isShow){
            myProgressDialog = new MyProgressDialog(context);
            myProgressDialog.show();
            myProgressDialog.setTextMessage(progressStr);
        }
        OkHttpClient client  = new OkHttpClient().newBuilder()
                .build();
        MediaType mediaType = MediaType.parse("text/plain");
        RequestBody body = RequestBody.create(mediaType, "");
        // The accessToken header is always added here, with an empty value when no token is
        // stored; the POST helpers add it only when a token exists.
        Request request = new Request.Builder()
                .url(url)
                .get()
                .addHeader("accessToken",token)
                .build();
        // An effectively final copy is needed so the anonymous Callback can capture the dialog,
        // which may be null.
        MyProgressDialog finalMyProgressDialog = myProgressDialog;
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The dialog exists only when isShow was true, hence the null check in both paths.
                if(finalMyProgressDialog!=null) {
                    finalMyProgressDialog.dismiss();
                }
                httpCallback.onFail();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if(finalMyProgressDialog!=null) {
                    finalMyProgressDialog.dismiss();
                }
                // A non-2xx response is closed here and reported through onFail.
                if (response.isSuccessful()) {
                    //成功获取数据
                    httpCallback.onSuccess(response);
                } else {
                    response.close();
                    httpCallback.onFail();
                }
            }
        });
    }

    /**
     * Posts formdata as an application/json body and reports the outcome through httpCallback.
     */
    public  static void HttpPostAsync(  Context context, boolean isShow, String progressStr, String url,
                                        String formdata, HttpCallback httpCallback){
        String token = PreferenceUtil.getString(context, "user_token_tag", "");
        ETLogUtil.logParam(url,formdata,token);

        if(!AppUtils.checkNet(context)){
            return;
        }
        MyProgressDialog myProgressDialog = null;
        if(isShow){
            myProgressDialog = new MyProgressDialog(context);
            myProgressDialog.show();
            myProgressDialog.setTextMessage(progressStr);
        }
        // The connect timeout is 30 * 1000 ms, that is 30 seconds, and OkHttp retries on
        // connection failure; read and write timeouts keep OkHttp's defaults.
        OkHttpClient client  = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)//设置自动重新连接
                .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .build();
        Request.Builder builder = new Request.Builder().url(url);
        RequestBody formBody  = FormBody.create(MediaType.parse("application/json"), formdata);
        // The token header is sent only when a token is stored, so a request made with no stored
        // token goes out without it.
        if(!TextUtils.isEmpty(token))
            builder.addHeader("accessToken",token);
        builder.addHeader("Content-Type","application/json");
        builder.post(formBody);
        MyProgressDialog finalMyProgressDialog = myProgressDialog;
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ETLogUtil.e("onFailure:"+e.getMessage());
                if(finalMyProgressDialog!=null) {
                    finalMyProgressDialog.dismiss();
                }
                httpCallback.onFail();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if(finalMyProgressDialog!=null) {
                    finalMyProgressDialog.dismiss();
                }
                // Every HTTP reply, 4xx and 5xx included, reaches onSuccess with its body unread;
                // only transport failures reach onFail, unlike HttpGetAsync, which sends non-2xx
                // replies to onFail.
                httpCallback.onSuccess(response);
            }
        });
    }

    /**
     * The body must be a FormBody, because the log line casts it; any other RequestBody throws
     * ClassCastException before the network check runs.
     */
    public  static void HttpPostAsync(  Context context, boolean isShow, String progressStr, String url,
                                        RequestBody formBody, HttpCallback httpCallback){
        String token = PreferenceUtil.getString(context, "user_token_tag", "");
        ETLogUtil.logParam(url,formBody2String((FormBody) formBody),token);

        if(!AppUtils.checkNet(context)){
            return;
        }
        MyProgressDialog myProgressDialog = null;
        if(isShow){
            myProgressDialog = new MyProgressDialog(context);
            myProgressDialog.show();
            myProgressDialog.setTextMessage(progressStr);
        }
        OkHttpClient client  = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)//设置自动重新连接
                .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .build();
        Request.Builder builder = new Request.Builder().url(url);
        if(!TextUtils.isEmpty(token))
        builder.addHeader("accessToken",token);
        // No Content-Type header is set here, so OkHttp takes it from the body's own media type.
        builder.post(formBody);
        MyProgressDialog finalMyProgressDialog = myProgressDialog;
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ETLogUtil.e("onFailure:"+e.getMessage());
                if(finalMyProgressDialog!=null) {
                    finalMyProgressDialog.dismiss();
                }
                httpCallback.onFail();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if(finalMyProgressDialog!=null) {
                    finalMyProgressDialog.dismiss();
                }
                // As in the String overload, any HTTP status goes to onSuccess, and the callback
                // must check the code and close the response.
                httpCallback.onSuccess(response);
            }
        });
    }

    /**
     * Blocks the calling thread until the reply arrives and returns its body text, or "" when
     * there is no network.
     */
    public  static String HttpPostSync(Context context, boolean isShow, String progressStr, String url,
                                     String formdata){
        String token = PreferenceUtil.getString(context, "user_token_tag", "");
        ETLogUtil.logParam(url,formdata,token);

        if(!AppUtils.checkNet(context)){
            return "";
        }
        MyProgressDialog myProgressDialog = null;
        if(isShow){
            myProgressDialog = new MyProgressDialog(context);
            myProgressDialog.show();
            myProgressDialog.setTextMessage(progressStr);
        }
        OkHttpClient client  = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)//设置自动重新连接
                .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .build();
        Request.Builder builder = new Request.Builder().url(url);
        RequestBody formBody  = FormBody.create(MediaType.parse("application/json"), formdata);
        if (!TextUtils.isEmpty(token))
            builder.addHeader("accessToken", token);
        builder.addHeader("Content-Type", "application/json");
        builder.post(formBody);
        // The headers and JSON body are set up as in the asynchronous String overload.
        Request request = builder.build();
        Call call = null;
        Response response = null;
        try {
            call = client.newCall(request);
            // 发送同步请求并获取Response对象
            response = call.execute();
        } catch (IOException e) {
            if (myProgressDialog != null) myProgressDialog.dismiss();
            throw new RuntimeException(e);
        }
        String backStr = null;
        try {
            // The body text is returned whatever the status code; string() reads the body fully
            // and closes it.
            backStr = Objects.requireNonNull(response.body()).string();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // The finally block dismisses the dialog whether reading succeeds or fails; the
            // earlier catch covers the case where no response arrived at all.
            if (myProgressDialog != null) myProgressDialog.dismiss();
        }
        ETLogUtil.logResult(backStr);
        return backStr;
    }
    /**
     * 下载图片--根据服务器地址和文件名构造下载URL，再根据 URL 下载图片
     */
    public static   byte[] downloadImage(String serverUrl, String imageUrl) throws IOException {
        OkHttpClient client = new OkHttpClient();

        // 构建请求对象，包括请求URL、方法和请求参数
        String url = serverUrl+"/"+ "show?fileName="+imageUrl;
        Request request = new Request.Builder()
                .url(url)
                .build();

        // 发送请求并获取响应
        Response response = client.newCall(request).execute();

        // 获取图片数据的字节数组
        byte[] imageBytes = Objects.requireNonNull(response.body()).bytes();

        // 返回图片数据的字节数组
        return imageBytes;
    }

    /**
     * formbody 转string 显示日志使用
     */
    public static String formBody2String(FormBody formBody) {
        // Writes the fields as "name: value" pairs joined by commas and wrapped in braces. Fields
        // a=1 and b=2 give "{a: 1,b: 2}", and a body with no fields gives "{}".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        for (int i = 0; i < formBody.size(); i++) {
            // Only the last field skips the trailing comma, so the closing brace follows its value
            // directly.
            if (i == formBody.size() - 1) {
                stringBuilder.append(formBody.name(i));
                stringBuilder.append(": ");
                stringBuilder.append(formBody.value(i));
            } else {
                stringBuilder.append(formBody.name(i));
                stringBuilder.append(": ");
                stringBuilder.append(formBody.value(i));
                stringBuilder.append(",");
            }
        }
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
