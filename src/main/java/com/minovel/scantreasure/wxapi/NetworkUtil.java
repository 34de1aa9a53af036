package com.minovel.scantreasure.wxapi;

import android.os.Handler;
import android.os.Message;

import com.minovel.scantreasure.utils.show.ETLogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Calls the WeChat open API.
 */
public class NetworkUtil {

    /**
     * GETs url on OkHttp's worker thread and sends the reply body to handler as Message.obj with
     * what = msgTag. A failed request sends nothing.
     */
    public static void sendWxAPI(final Handler handler, String url, final int msgTag) {
        ETLogUtil.logParam(url, "", "");
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ETLogUtil.e("sendWxAPI onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                ETLogUtil.logResult(result);
                Message msg = Message.obtain(handler, msgTag, result);
                msg.sendToTarget();
            }
        });
    }
}
