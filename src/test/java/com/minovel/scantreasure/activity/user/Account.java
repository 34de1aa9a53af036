package com.minovel.scantreasure.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.UserUtils;
import com.minovel.scantreasure.wxapi.WXEntryActivityTest;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandIn;

/** Steps of the account job tests: a phone login, the next screen a screen opens, a user's tap. */
class Account {

    /** A fresh run logged in with this phone through the login and code screens. */
    static void login(String phone) throws Exception {
        PhoneLogin.reset();
        ConstantUtil.LOGING_FROM_USER = false;
        PhoneLogin.enterCode(PhoneLogin.codeScreen(PhoneLogin.submit(phone, true)), StandIn.lastSmsCode(phone));
        assertTrue(UserUtils.isLoging(RuntimeEnvironment.getApplication()));
    }

    /** Waits for the next screen the app starts, checks its class and the intent; null type: only the intent. */
    static Intent started(Class<? extends Activity> type) throws Exception {
        Intent[] next = new Intent[1];
        PhoneLogin.waitFor(() -> next[0] != null
                || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (type != null) {
            assertEquals(type.getName(), next[0].getComponent().getClassName());
        }
        return next[0];
    }

    /** Opens the next screen the app starts. */
    static <T extends Activity> T open(Class<T> type) throws Exception {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /** A user's tap: AppUtils.isFastClick drops taps within 500 ms of the last one. */
    static void tap(View v) throws InterruptedException {
        Thread.sleep(510);
        v.performClick();
    }

    /** Confirms the alert dialog shown last (its button handler runs on the main looper). */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** WeChat's answer to the login request: the auth code in a signed message. */
    static Intent fromWeChat(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        return WXEntryActivityTest.fromWeChat(resp);
    }
}
