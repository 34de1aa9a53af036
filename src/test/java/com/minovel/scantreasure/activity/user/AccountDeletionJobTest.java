/*
 * Runs the deletion path end to end. The test logs in by phone, waits for the user center to show
 * the masked number, then opens settings and the SMS security screen. It asks for a code, types
 * it, and confirms deletion in the dialog. Afterwards the deletion screen, the user center and the
 * settings screen must all be finishing, the local login must be gone, and StandIn must reject the
 * phone.
 */
package com.minovel.scantreasure.activity.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.safe.SafePhoneActivity;
import com.minovel.scantreasure.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

/** Delete the account after an SMS check; it is gone on the server and here, and the open screens close. */
@RunWith(RobolectricTestRunner.class)
public class AccountDeletionJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deletedAccountIsGoneAndItsScreensClose() throws Exception {
        Account.login("13812340000");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        TextView phone = center.findViewById(R.id.user_center_phone);
        // The masked number shows the logged-in user's data has reached the center before the test
        // goes on.
        assertTrue(PhoneLogin.waitFor(() -> "138****0000".contentEquals(phone.getText())));
        Account.tap(center.findViewById(R.id.user_center_my));
        UserSettingActivity setting = Account.open(UserSettingActivity.class);
        Account.tap(setting.findViewById(R.id.my_cancel));
        SafePhoneActivity safe = Account.open(SafePhoneActivity.class);
        safe.findViewById(R.id.safe_next).performClick();
        // A count of 2 is the login's code request plus the one this button sends.
        assertTrue(PhoneLogin.waitFor(() -> StandIn.requests().stream().filter(r -> r.contains("/getVerificationCode 200 code=200")).count() == 2));
        ((EditText) safe.findViewById(R.id.code_input)).setText(StandIn.lastSmsCode("13812340000"));

        // Typing the code is what starts AccountActivity; Account.open waits for that start.
        AccountActivity account = Account.open(AccountActivity.class);
        account.findViewById(R.id.account_ok).performClick();
        // The confirm button lives in the dialog that account_ok opens, found as the latest
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply_done).performClick();

        // Polled, because finishing follows the server's reply and does not happen at the click.
        assertTrue(PhoneLogin.waitFor(account::isFinishing));
        assertFalse(UserUtils.isLoging(app));
        // Screens opened earlier in the flow must close too, not only the one that deleted the
        // account.
        assertTrue(center.isFinishing());
        assertTrue(setting.isFinishing());
        // the stand-in knows no account with this phone any more
        assertThrows(IllegalArgumentException.class, () -> StandIn.setBalance("13812340000", 0));
    }
}
