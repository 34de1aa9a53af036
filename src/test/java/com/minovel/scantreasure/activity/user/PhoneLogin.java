package com.minovel.scantreasure.activity.user;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.minovel.scantreasure.view.PasswordView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.StandIn;

/** Shared steps of the phone login tests: the login screen as a user fills it, and the code screen. */
class PhoneLogin {

    /** Fresh stand-in state; the app keeps its prefs and toast in statics, which would outlive a test. */
    static void reset() throws Exception {
        StandIn.start();
        StandIn.reset();
        PreferenceUtil.sp = null;
        ETToastUtil.mToast = null;
    }

    /** Opens LoginActivity, types the phone, ticks the agreement or not, and taps "next". */
    static LoginActivity submit(String phone, boolean agree) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.login_check)).setChecked(agree);
        ((EditText) login.findViewById(R.id.login_input)).setText(phone);
        login.findViewById(R.id.login_next).performClick();
        return login;
    }

    /** Waits for the code screen that LoginActivity starts once the code is sent, and opens it. */
    static VerCodeActivity codeScreen(LoginActivity login) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(VerCodeActivity.class, next[0]).setup().get();
    }

    /** Types the code into the PasswordView as the keyboard does and taps login; waits for the reply's toast. */
    static void enterCode(VerCodeActivity ver, String code) throws Exception {
        PasswordView input = ver.findViewById(R.id.vercode_input);
        input.onCreateInputConnection(new EditorInfo()).commitText(code, 1);
        ShadowToast.reset();
        ver.findViewById(R.id.vercode_login).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        return done.getAsBoolean();
    }
}
