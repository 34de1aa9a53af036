/*
 * Starts WXEntryActivity with an intent built the way fromWeChat builds the reply WeChat sends
 * back. A reply that carries an auth code must open LoginActivity with that code and then finish.
 * A reply with a denied errCode must start nothing and still finish.
 */
package com.minovel.scantreasure.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.minovel.scantreasure.activity.user.LoginActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void authCodeFromWeChatGoesToLogin() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        // setup() takes the activity through create, start and resume, so the reply has already
        // been handled when the asserts run.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp)).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("wx-code-1", next.getStringExtra("code"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedAuthStartsNothing() {
        SendAuth.Resp resp = new SendAuth.Resp();
        // No code is set here, so only errCode tells this reply apart from the one in the first
        // test.
        resp.errCode = SendAuth.Resp.ErrCode.ERR_AUTH_DENIED;
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp)).setup().get();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    /** The intent WeChat sends back: the response bundle plus the SDK's message header and checksum. */
    public static Intent fromWeChat(SendAuth.Resp resp) {
        Bundle bundle = new Bundle();
        // Puts the reply's fields into the bundle; they become the intent's extras below.
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        int sdkVersion = 0x27000D00;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", sdkVersion);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        // This call receives the same content, sdkVersion and package values that go into the
        // extras above, so any change to one of those values must be made in both places.
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
        return intent;
    }
}
