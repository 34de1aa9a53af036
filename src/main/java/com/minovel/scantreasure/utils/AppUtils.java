package com.minovel.scantreasure.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.minovel.scantreasure.bean.HttpBaseBean;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AppUtils {

    // 外网 IP，登录、绑定和支付时作为 ipaddr 上传；获取前为 null
    public static String outNetIp;

    // Two accepted taps must be at least this far apart.
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    // Reply code of a request whose accessToken is no longer valid.
    private static final int CODE_TOKEN_INVALID = 401;

    /**
     * 防止重复点击：距上次有效点击不足 500ms 返回 true
     */
    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }

    /**
     * 是否有可用网络
     */
    public static boolean checkNet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 应用名称
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 异步获取外网 IP，结果存入 outNetIp。The reply body is the address as plain text; on failure
     * outNetIp keeps its old value.
     */
    public static void getNetIp(Context context) {
        Request request = new Request.Builder()
                .url("https://api.example/api/weixin/getIpAddr?")
                .get()
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ETLogUtil.e("获取外网IP失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String ip = Objects.requireNonNull(response.body()).string().trim();
                if (response.isSuccessful() && !TextUtils.isEmpty(ip)) {
                    outNetIp = ip;
                }
            }
        });
    }

    /**
     * 统一处理接口返回：200 提示 text（为空不提示），其它提示服务端 msg，没有 msg 时提示 text。
     * 空返回提示网络异常；登录失效时清除登录信息。
     */
    public static void porcessHttpCode(HttpBaseBean httpBaseBean, Context context, String text) {
        if (httpBaseBean == null) {
            ETToastUtil.show(context, "网络异常，请稍后重试");
            return;
        }
        int code = httpBaseBean.getCode();
        if (code != 200 && code != CODE_TOKEN_INVALID && !TextUtils.isEmpty(httpBaseBean.getMsg())) {
            ETToastUtil.show(context, httpBaseBean.getMsg());
            return;
        }
        porcessHttpCode(code, context, text);
    }

    /**
     * Same handling for a bare code (HttpCloud passes 100 when no reply could be parsed).
     */
    public static void porcessHttpCode(int code, Context context, String text) {
        if (code == 200) {
            ETToastUtil.show(context, text);
        } else if (code == CODE_TOKEN_INVALID) {
            UserUtils.deleteUserInfo(context);
            ETToastUtil.show(context, "登录已失效，请重新登录");
        } else if (!TextUtils.isEmpty(text)) {
            ETToastUtil.show(context, text);
        } else {
            ETToastUtil.show(context, "请求失败，错误码：" + code);
        }
    }
}
