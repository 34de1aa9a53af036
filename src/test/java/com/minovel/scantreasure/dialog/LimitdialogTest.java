/*
 * Checks the privacy consent flow on HomeActivity start, with the agreement flag unset. Declining
 * opens a confirm dialog, agreeing there returns to the consent, and declining twice calls
 * System.exit. For the final tap, a SecurityManager turns the exit into an ExitCalled exception
 * carrying the status. The previous manager is restored in finally.
 */
package com.minovel.scantreasure.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.Context;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.HomeActivity;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class LimitdialogTest {

    /**
     * Declining the consent asks again; agreeing there goes back to the consent, declining again
     * ends the app with System.exit(0) (caught here before it ends the test JVM). Nothing is agreed.
     */
    @Test
    public void decliningTwiceExits() {
        Context ctx = RuntimeEnvironment.getApplication();
        // With the flag false, HomeActivity shows Limitdialog during setup.
        PreferenceUtil.putBoolean(ctx, "is_private_user", false);
        Robolectric.buildActivity(HomeActivity.class).setup();
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit instanceof Limitdialog);

        limit.findViewById(R.id.btn_noapply_done).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof LimitConfirmdialog && confirm.isShowing());
        confirm.findViewById(R.id.btn_apply_done).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(limit.isShowing());

        limit.findViewById(R.id.btn_noapply_done).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // A second decline builds a new confirm dialog rather than reusing the first.
        assertTrue(again instanceof LimitConfirmdialog && again != confirm);
        SecurityManager before = System.getSecurityManager();
        // Both checkPermission overrides allow everything, so only exit is blocked and the old
        // manager can be put back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        try {
            again.findViewById(R.id.btn_noapply_done).performClick();
            // Reached only if the tap returned without calling exit.
            fail("no exit");
        } catch (ExitCalled e) {
            assertEquals(0, e.status);
        } finally {
            System.setSecurityManager(before);
        }
        // Exiting does not record consent.
        assertFalse(PreferenceUtil.getBoolean(ctx, "is_private_user", false));
    }

    /**
     * A SecurityException subclass, the kind checkExit throws, so it propagates out of System.exit
     * and the click handler to the catch above.
     */
    static class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }
}
