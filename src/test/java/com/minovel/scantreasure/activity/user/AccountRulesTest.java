package com.minovel.scantreasure.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.safe.SafePhoneActivity;
import com.minovel.scantreasure.dialog.MergeUserDialog;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.UserUtils;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The checks the account jobs rest on: a WeChat code, the token in the header, the SMS check before deletion. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A code WeChat did not issue (or one already used) logs nobody in; the merge dialog is shown. */
    @Test
    public void refusedWeChatCodeLogsNobodyIn() throws Exception {
        PhoneLogin.reset();
        Robolectric.buildActivity(LoginActivity.class).setup()
                .newIntent(new Intent(app, LoginActivity.class).putExtra("code", "wx-not-issued"));

        assertTrue(PhoneLogin.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MergeUserDialog));
        assertFalse(UserUtils.isLoging(app));
        assertEquals("", PreferenceUtil.getString(app, "user_token_tag", ""));
    }

    /** Deletion goes by the token in the header: a stale one is refused, the account stays, the user must log in again. */
    @Test
    public void deletionWithAStaleTokenIsRefused() throws Exception {
        Account.login("13812345678");
        PreferenceUtil.putString(app, "user_token_tag", "stale");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class,
                new Intent(app, AccountActivity.class).putExtra(ConstantUtil.SAFE2CODE_PHONE, "13812345678")).setup().get();
        account.findViewById(R.id.account_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply_done).performClick();

        assertTrue(PhoneLogin.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(account.isFinishing());
        assertFalse(UserUtils.isLoging(app));
        StandIn.setBalance("13812345678", 0); // the account is still there
    }

    /** A wrong SMS code on the security check is wiped and does not lead to the deletion screen. */
    @Test
    public void wrongCodeDoesNotReachDeletion() throws Exception {
        Account.login("13812345678");
        SafePhoneActivity safe = Robolectric.buildActivity(SafePhoneActivity.class,
                new Intent(app, SafePhoneActivity.class).putExtra(ConstantUtil.SAFE2CODE_PHONE, "13812345678")).setup().get();
        safe.findViewById(R.id.safe_next).performClick();
        assertTrue(PhoneLogin.waitFor(() -> StandIn.requests().stream().filter(r -> r.contains("/getVerificationCode 200 code=200")).count() == 2));
        EditText input = safe.findViewById(R.id.code_input);
        input.setText(StandIn.lastSmsCode("13812345678").equals("1111") ? "2222" : "1111");

        assertTrue(PhoneLogin.waitFor(() -> input.getText().length() == 0));
        assertFalse(safe.isFinishing());
        assertTrue(UserUtils.isLoging(app));
    }
}
