package com.minovel.scantreasure.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.utils.UserUtils;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    @Test
    public void rechargeAndPhoneRowsOpenTheirScreens() throws Exception {
        // Logged in with the profile cached, as LoginActivity leaves it (no user info request then).
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtil.putBoolean(app, "user_login_tag", true);
        PreferenceUtil.putString(app, "user_id_tag", "u1");
        UserUtils.saveUserInfo(app, "{\"nickName\":\"n\",\"phoneNumber\":\"13812345678\",\"balance\":\"0\"}");
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class).setup().get();

        Thread.sleep(600);
        activity.findViewById(R.id.user_center_recharge).performClick();
        assertEquals(RecargeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Thread.sleep(600);
        activity.findViewById(R.id.user_center_phone_layout).performClick();
        assertEquals(CheckPhoneActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
