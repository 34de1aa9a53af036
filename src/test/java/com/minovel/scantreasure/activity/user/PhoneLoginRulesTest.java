/*
 * Checks three refusals of the phone login. A wrong SMS code leaves the code screen open and the
 * user logged out. A malformed number, or an unticked agreement, gets its toast and sends no code
 * request. Each test starts from PhoneLogin.reset, so no earlier login is left in the statics.
 */
package com.minovel.scantreasure.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The checks the phone login rests on: the agreement, the phone's form, and the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        PhoneLogin.reset();
    }

    @Test
    public void wrongSmsCodeDoesNotLogIn() throws Exception {
        VerCodeActivity ver = PhoneLogin.codeScreen(PhoneLogin.submit("13812345678", true));
        String code = StandIn.lastSmsCode("13812345678");
        // Picks a code that surely differs from the issued one: "2222" when the issued code is
        // "1111", otherwise "1111".
        PhoneLogin.enterCode(ver, code.equals("1111") ? "2222" : "1111");

        assertFalse(ver.isFinishing());
        assertFalse(UserUtils.isLoging(app));
    }

    @Test
    public void malformedPhoneIsRefused() {
        // Eleven digits, but in a form the app's phone check rejects.
        LoginActivity login = PhoneLogin.submit("12345678901", true);

        assertEquals(app.getString(R.string.login_tip_phone_erro), ShadowToast.getTextOfLatestToast());
        assertNoCodeSent(login);
    }

    @Test
    public void unTickedAgreementBlocks() {
        LoginActivity login = PhoneLogin.submit("13812345678", false);

        assertEquals("请勾选并同意用户协议", ShadowToast.getTextOfLatestToast());
        assertNoCodeSent(login);
    }

    /** No code request: it would open its progress dialog at once, and then the code screen. */
    private void assertNoCodeSent(LoginActivity login) {
        // Robolectric clears its dialog record between tests, so null means no dialog appeared in
        // this one.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
