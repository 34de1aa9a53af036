/*
 * Drives pushing to a remote target end to end under Robolectric against the StandIn server. A
 * settings screen opens a Pushdialog whose address, user and password are sent for checking, and
 * the address is saved into PreferenceUtil. The finish screen then pushes a batch of pages, either
 * as JPGs through PushSysDialog or as a PDF through MuPDFActivity and PushMsgdialog. Each test
 * registers its own push user and reads what arrived through StandIn.pushedFiles, counting from a
 * size taken just before its own pushes. fill and pushTo hold the dialog steps both tests share.
 */
package com.minovel.scantreasure.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.preview.ComposeOverActivity;
import com.minovel.scantreasure.activity.preview.MuPDFActivity;
import com.minovel.scantreasure.activity.preview.Pages;
import com.minovel.scantreasure.activity.setting.SettingFHDActivity;
import com.minovel.scantreasure.dialog.PushMsgdialog;
import com.minovel.scantreasure.dialog.PushSysDialog;
import com.minovel.scantreasure.dialog.Pushdialog;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Push;
import standin.StandIn;

/** Push pages to an enterprise system, and the checks on the target on the way. */
@RunWith(RobolectricTestRunner.class)
public class PushUtilsTest {

    /**
     * The application context whose preferences the tests set and read; the activities built below
     * run under the same application.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Started once before any test of the class, since the user checks and the pushes both need
     * the server to answer.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /**
     * Runs before and after each test, so "push_default" is -1 at the start of every test whatever
     * the previous one left; the first test moves it to 1 through the checkbox.
     */
    @Before
    @After
    public void noDefaultTarget() {
        PreferenceUtil.putInt(ctx, "push_default", -1);
    }

    /** Settings → bank target checked by the server and saved; finish screen → JPGs (PushSysDialog) then the PDF (PushMsgdialog) reach it. */
    @Test
    public void configureBankThenPushJpgsAndPdf() throws Exception {
        // The nanoTime suffix gives each run a user name no other test registers, so the username
        // asserted below can only come from this configuration.
        String user = "bank" + System.nanoTime();
        StandIn.addPushUser(user, "pw-1");
        // setup() takes the activity through create, start and resume, so its layout exists before
        // the click.
        Activity settings = Robolectric.buildActivity(SettingFHDActivity.class).setup().get();
        Pages.click(settings.findViewById(R.id.push_bank_layout));
        // fill returns as soon as apply is tapped; the wait below ends only once the check has
        // passed and the dialog has closed.
        Dialog config = fill("http://push.bank.example/api/upload", user, "pw-1");
        Pages.waitFor(() -> !config.isShowing());
        // The closed dialog alone doesn't prove a save, so the stored address is compared as well.
        assertEquals("http://push.bank.example/api/upload", PreferenceUtil.getString(ctx, "push_bank_address", ""));

        // pushedFiles may already hold files from the other test, so every index below is offset
        // by this count.
        int before = StandIn.pushedFiles().size();
        // Pages.batch(ctx, 2) gives two pages, which is where the 2 in the expected toast and the
        // "before + 2" count come from.
        Activity over = Robolectric.buildActivity(ComposeOverActivity.class,
                new Intent(ctx, ComposeOverActivity.class).putExtra(ConstantUtil.PHOTO_LIST, Pages.batch(ctx, 2))).setup().get();
        Pages.click(over.findViewById(R.id.compose_push_jpg));
        Dialog targets = ShadowDialog.getLatestDialog();
        assertTrue(targets instanceof PushSysDialog);
        targets.findViewById(R.id.pushsys_dialog_checked).performClick(); // keep the bank as default
        Pages.click(targets.findViewById(R.id.ll_dialog_push_bank));
        // The toast is polled rather than read once, because the upload answers later than the
        // click.
        Pages.waitFor(() -> "推送成功2个文件".equals(ShadowToast.getTextOfLatestToast()));
        List<Push.Pushed> got = StandIn.pushedFiles();
        assertEquals(before + 2, got.size());
        // The first file of this push must carry the user saved above and sysType "1", the value
        // the bank target sends.
        assertEquals(user, got.get(before).username);
        assertEquals("1", got.get(before).sysType);
        assertEquals("image/jpeg", got.get(before + 1).contentType);
        // The ticked checkbox stored 1 as the default; the reset in noDefaultTarget clears it
        // after the test.
        assertEquals(1, PreferenceUtil.getInt(ctx, "push_default", -1));

        Pages.click(over.findViewById(R.id.compose_push_pdf));
        // Robolectric only records the intent the PDF button starts, so the test builds
        // MuPDFActivity from that recorded intent itself.
        Activity pdf = Robolectric.buildActivity(MuPDFActivity.class, shadowOf(over).getNextStartedActivity()).setup().get();
        Pages.click(pdf.findViewById(R.id.pdf_push));
        Dialog msg = ShadowDialog.getLatestDialog();
        assertTrue(msg instanceof PushMsgdialog);
        Pages.click(msg.findViewById(R.id.btn_apply_done));
        // No toast is checked for the PDF push, so the wait is on the count reaching a third file
        // after before.
        Pages.waitFor(() -> StandIn.pushedFiles().size() == before + 3);
        Push.Pushed last = StandIn.pushedFiles().get(before + 2);
        assertEquals("application/pdf", last.contentType);
        assertTrue(last.docNotes.startsWith("银行流水"));
        // Decoding the first four bytes as ISO-8859-1 maps each byte to one character, so the PDF
        // header can be compared as text.
        assertEquals("%PDF", new String(last.data, 0, 4, "ISO-8859-1"));
    }

    /** A wrong password is not saved; a target without settings and one with an address that is not a URL push nothing. */
    @Test
    public void targetChecksRefuse() throws Exception {
        // Only "right" is accepted for this user, so the dialog's "wrong" fails at the server and
        // the later retry passes.
        StandIn.addPushUser("recog-user", "right");
        // Clearing the address first means the empty value read back below proves the rejected
        // attempt saved nothing, not that an old value survived.
        PreferenceUtil.putString(ctx, "push_recog_address", "");
        Activity settings = Robolectric.buildActivity(SettingFHDActivity.class).setup().get();
        Pages.click(settings.findViewById(R.id.push_recog_layout));
        // The address has no scheme; the check only rejects the password here, and the same
        // address is accepted once the password is right.
        Dialog config = fill("push.recog.example/upload", "recog-user", "wrong");
        Pages.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected check leaves the dialog open, which is why the same dialog is edited and
        // applied again below.
        assertTrue(config.isShowing());
        assertEquals("", PreferenceUtil.getString(ctx, "push_recog_address", ""));

        int before = StandIn.pushedFiles().size();
        Activity over = Robolectric.buildActivity(ComposeOverActivity.class,
                new Intent(ctx, ComposeOverActivity.class).putExtra(ConstantUtil.PHOTO_LIST, Pages.batch(ctx, 1))).setup().get();
        // With no training address saved, pushTo must come back with the empty-configuration
        // toast.
        PreferenceUtil.putString(ctx, "push_training_address", "");
        assertEquals("配置信息为空，请前往“设置”中配置推送信息", pushTo(over, R.id.ll_dialog_push_training));

        ((EditText) config.findViewById(R.id.push_input_password)).setText("right"); // the malformed address passes the user check
        Pages.click(config.findViewById(R.id.btn_apply_done));
        // Closing is the sign that the check passed and the malformed address is now saved for the
        // recog target.
        Pages.waitFor(() -> !config.isShowing());
        assertEquals("推送失败，请检查配置地址", pushTo(over, R.id.ll_dialog_push_recog));
        // The pause gives any late upload time to arrive before the count is compared, so "nothing
        // pushed" isn't just "not yet pushed".
        Thread.sleep(300);
        assertEquals(before, StandIn.pushedFiles().size());
    }

    /** Fills the shown Pushdialog and applies it. */
    private static Dialog fill(String address, String name, String password) throws Exception {
        // Relies on the click just before the call having opened the Pushdialog as the latest
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Pushdialog);
        ((EditText) dialog.findViewById(R.id.push_input_address)).setText(address);
        ((EditText) dialog.findViewById(R.id.push_input_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.push_input_password)).setText(password);
        Pages.click(dialog.findViewById(R.id.btn_apply_done));
        return dialog;
    }

    /** Finish screen → push JPG → a target in PushSysDialog; returns the toast. */
    private static String pushTo(Activity over, int target) throws Exception {
        Pages.click(over.findViewById(R.id.compose_push_jpg));
        Pages.click(ShadowDialog.getLatestDialog().findViewById(target));
        // The target dialog must close on the tap, and the toast is read at once without waiting,
        // so it must already be shown when the click returns, as it is for both refusals here.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return ShadowToast.getTextOfLatestToast();
    }
}
