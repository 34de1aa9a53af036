/*
 * Follows a phone change that starts from the user center. A code is requested for the new number
 * and typed in, and the OK button must be enabled before it is pressed. CheckOldActivity then
 * shows the masked old number, and its next button starts VerCodeActivity with code type 1. That
 * screen's main button must read ok_text.
 */
package com.minovel.scantreasure.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.model.ConstantUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/**
 * As the code has it: a code goes to the new number, the old number (fixed in CheckOldActivity)
 * is shown, and the code screen opens for it in its "OK" form.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneJobTest {

    @Test
    public void newNumberGetsACodeThenTheOldOneIsChecked() throws Exception {
        Account.login("13812345678");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        Account.tap(center.findViewById(R.id.user_center_phone_layout));
        CheckPhoneActivity check = Account.open(CheckPhoneActivity.class);
        ((EditText) check.findViewById(R.id.checkphone_input)).setText("13700002222");
        check.findViewById(R.id.check_btn_code).performClick();
        // The code is sent asynchronously, so the test polls until StandIn has one for the new
        // number.
        assertTrue(PhoneLogin.waitFor(() -> StandIn.lastSmsCode("13700002222") != null));
        ((EditText) check.findViewById(R.id.check_input_code)).setText(StandIn.lastSmsCode("13700002222"));
        Button ok = check.findViewById(R.id.check_btn_ok);
        // The OK button must be enabled once a code is typed; otherwise the click would do
        // nothing.
        assertTrue(ok.isEnabled());
        ok.performClick();

        CheckOldActivity old = Account.open(CheckOldActivity.class);
        // The expected masked text is the fixed old number named in the class comment.
        assertEquals("130****0000", ((TextView) old.findViewById(R.id.checkold_phone)).getText().toString());
        old.findViewById(R.id.checkold_next).performClick();
        Intent toCode = Account.started(VerCodeActivity.class);
        // The default of 0 makes a missing extra fail; type 1 is what turns the code screen's
        // button into its OK form.
        assertEquals(1, toCode.getIntExtra(ConstantUtil.CHECK_CODE_TYPE, 0));
        VerCodeActivity code = Robolectric.buildActivity(VerCodeActivity.class, toCode).setup().get();
        assertEquals(code.getString(R.string.ok_text), ((Button) code.findViewById(R.id.vercode_login)).getText().toString());
    }
}
