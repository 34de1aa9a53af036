/*
 * Follows a first WeChat login. The login screen asks for consent and starts WeChat's auth
 * request. WXEntryActivity receives an answer carrying a code issued by StandIn, and the login
 * screen, given the intent WXEntryActivity started, moves on to BindPhoneActivity. The bind
 * screens send an SMS code, resend it after the countdown and bind with the newest code, landing
 * on the user center. There the test unbinds WeChat and checks the stored union id, the labels and
 * the request log.
 */
package com.minovel.scantreasure.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.UserUtils;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.view.PasswordView;
import com.minovel.scantreasure.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.StandIn;

/** Log in with WeChat, bind a phone to the new account, then unbind WeChat in the user center. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The static outlives the test, so it is cleared here even when the test fails.
        ConstantUtil.LOGING_FROM_USER = false;
    }

    @Test
    public void weChatLoginBindsAPhoneThenUnbinds() throws Exception {
        PhoneLogin.reset();
        ConstantUtil.LOGING_FROM_USER = true;
        // The controller is kept so that a later intent can be delivered to the same
        // LoginActivity.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.login_wx).performClick();
        // The consent dialog's agree button is what lets the WeChat request go out.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply_done).performClick();
        Intent toWeChat = Account.started(null);
        // The auth request goes to the WeChat app's package, with the userinfo scope.
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", toWeChat.getStringExtra("_wxapi_sendauth_req_scope"));

        // WeChat answers the auth request; its callback screen hands the code to the login screen.
        Robolectric.buildActivity(WXEntryActivity.class, Account.fromWeChat(StandIn.issueWxCode("union-7"))).setup();
        // newIntent hands the started LoginActivity intent to the existing instance, as the
        // platform does for a screen already running.
        login.newIntent(Account.started(LoginActivity.class));

        BindPhoneActivity bind = Account.open(BindPhoneActivity.class);
        // The login screen closes once the bind screen is open.
        assertTrue(login.get().isFinishing());
        ((CheckBox) bind.findViewById(R.id.login_check)).setChecked(true);
        ((EditText) bind.findViewById(R.id.login_input)).setText("13900001111");
        bind.findViewById(R.id.login_next).performClick();
        BindCodeActivity code = Account.open(BindCodeActivity.class);
        // Once the countdown has run out, a tap on it sends a new code, which is the one that binds.
        ShadowLooper.idleMainLooper(ConstantUtil.PHONE_CODE_TIME, TimeUnit.MILLISECONDS);
        // Successful code requests are counted before the resend tap, so exactly one more can be
        // expected after it.
        long sent = StandIn.requests().stream().filter(r -> r.contains("/getVerificationCode 200 code=200")).count();
        Account.tap(code.findViewById(R.id.vercode_send_time));
        assertTrue(PhoneLogin.waitFor(() -> StandIn.requests().stream().filter(r -> r.contains("/getVerificationCode 200 code=200")).count() == sent + 1));
        PasswordView input = code.findViewById(R.id.vercode_input);
        // The newest code for the bound phone is the resent one. It is committed through the input
        // connection, as the keyboard does.
        input.onCreateInputConnection(new EditorInfo()).commitText(StandIn.lastSmsCode("13900001111"), 1);
        code.findViewById(R.id.vercode_login).performClick();

        UserCenterActivity center = Account.open(UserCenterActivity.class);
        assertTrue(UserUtils.isLoging(app));
        // The union id from the WeChat answer is kept after binding.
        assertEquals("union-7", PreferenceUtil.getString(app, "unionid_tag", ""));
        TextView wx = center.findViewById(R.id.user_center_wx);
        assertEquals("已绑定", wx.getText().toString());
        TextView phone = center.findViewById(R.id.user_center_phone);
        // The bound phone shows masked once the profile loads.
        assertTrue(PhoneLogin.waitFor(() -> "139****1111".contentEquals(phone.getText())));

        Account.tap(center.findViewById(R.id.user_center_wx_layout));
        Account.confirm();
        // Unbinding goes through the confirm dialog, and the label changes only after the server
        // replies.
        assertTrue(PhoneLogin.waitFor(() -> "未绑定".contentEquals(wx.getText())));
        assertEquals("", PreferenceUtil.getString(app, "unionid_tag", ""));
        // With WeChat unbound, the row is disabled so it cannot be tapped again.
        assertFalse(center.findViewById(R.id.user_center_wx_layout).isEnabled());
        assertTrue(StandIn.requests().stream().anyMatch(r -> r.contains("/unbindingWx 200 code=200")));
    }
}
