/*
 * Runs the phone login end to end. The login screen is filled with the agreement ticked, its code
 * screen is opened, and the SMS code StandIn issued is entered. It then checks that both screens
 * finish and that the "config" preferences hold the login flag, a user id and a token.
 */
package com.minovel.scantreasure.activity.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** Log in with a phone number and the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginJobTest {

    @Before
    public void setUp() throws Exception {
        // Clears StandIn, plus the app's static prefs and toast holders, before each test.
        PhoneLogin.reset();
    }

    @Test
    public void phoneAndSmsCodeLogIn() throws Exception {
        LoginActivity login = PhoneLogin.submit("13812345678", true);
        VerCodeActivity ver = PhoneLogin.codeScreen(login);
        // The login screen finishes once it has handed over to the code screen.
        assertTrue(login.isFinishing());

        PhoneLogin.enterCode(ver, StandIn.lastSmsCode("13812345678"));

        assertTrue(ver.isFinishing());
        SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        assertTrue(config.getBoolean("user_login_tag", false));
        // The empty default makes a missing key fail the check.
        assertFalse(config.getString("user_id_tag", "").isEmpty());
        assertFalse(config.getString("user_token_tag", "").isEmpty());
    }
}
