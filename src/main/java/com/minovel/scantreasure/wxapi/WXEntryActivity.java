/*
 * Receives callbacks from the WeChat SDK. Each launch or new intent goes to the SDK's
 * handleIntent, which calls back onReq or onResp on this activity. A successful
 * login-authorization response passes its code on to LoginActivity. Every callback, and every
 * intent the SDK does not handle, ends in finish().
 */
package com.minovel.scantreasure.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.minovel.scantreasure.activity.user.LoginActivity;
import com.minovel.scantreasure.utils.PlatfromUtil;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页面：微信登录授权后由微信 SDK 打开，把授权 code 交给 LoginActivity 后关闭。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, which relies on onCreate having run first.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, PlatfromUtil.WX_APP_ID, false);
        // An intent that does not come from WeChat is not handled, and the page closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this callback, not the one that
        // first opened the screen.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not acted on; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        ETLogUtil.e("WXEntryActivity", "onResp errCode:" + resp.errCode);
        // 登录授权成功：code 交给 LoginActivity.onNewIntent 换取用户信息
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("code", ((SendAuth.Resp) resp).code);
            // SINGLE_TOP with CLEAR_TOP hands the code to a LoginActivity already in the task
            // through its onNewIntent, instead of creating a second one, and clears the screens
            // above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Also reached for failed, cancelled and non-login responses, which only get the log line
        // above.
        finish();
    }
}
