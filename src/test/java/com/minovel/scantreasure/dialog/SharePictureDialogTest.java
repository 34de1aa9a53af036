/*
 * Shares pages from two screens and checks the files and intents that result. From
 * DirectoryManagerActivity the test selects all pages and opens the share menu. It checks that a
 * PDF of both pages is written and opens in MuPDFActivity, that JPG goes straight to the system
 * chooser, and that ZIP opens LoginActivity until the login flag is set. From
 * PicturePreviewActivity, the JPG choice opens ShareJPGDialog, whose targets are tapped by
 * position. The helper sent unwraps the intent inside each chooser.
 */
package com.minovel.scantreasure.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.preview.DirectoryManagerActivity;
import com.minovel.scantreasure.activity.preview.MuPDFActivity;
import com.minovel.scantreasure.activity.preview.Pages;
import com.minovel.scantreasure.activity.preview.PicturePreviewActivity;
import com.minovel.scantreasure.activity.user.LoginActivity;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.zip.ZipFile;

/** Share pages as JPG, PDF and ZIP from the folder screen and from the page preview. */
@RunWith(RobolectricTestRunner.class)
public class SharePictureDialogTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void freshRoots() throws Exception {
        // Runs before each test so that FileProvider builds its roots against this test's files
        // rather than an earlier one's.
        Pages.forgetFileProviderRoots();
    }

    @After
    public void logOut() {
        // Leaves the login flag off for whatever runs next.
        PreferenceUtil.putBoolean(ctx, "user_login_tag", false);
    }

    /** Folder → 选择 → 全选 → share: the marked PDF holds both pages and is shared from its preview, JPG goes to the chooser, ZIP asks for login first. */
    @Test
    public void severalPagesFromFolderScreen() throws Exception {
        // Logged out, so the PDF carries the text checked below and the ZIP choice needs a login.
        PreferenceUtil.putBoolean(ctx, "user_login_tag", false);
        // Pages.folder(ctx, 2) names a folder that the checks below show holds two pages.
        Activity folder = Robolectric.buildActivity(DirectoryManagerActivity.class,
                new Intent(ctx, DirectoryManagerActivity.class).putExtra(ConstantUtil.DIRECTORY_NAME, Pages.folder(ctx, 2))).setup().get();
        Pages.click(folder.findViewById(R.id.btn_title_select));
        Pages.click(folder.findViewById(R.id.btn_title_all_select));
        // The share menu is a PopupWindow, so it is found through the application's shadow.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Pages.click(menu.getContentView().findViewById(R.id.ll_dialog_menu_share));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof SharePictureDialog);

        // The PDF is written when the share dialog opens, before any choice is made.
        File[] pdfs = ctx.getExternalFilesDir("etopPdf").listFiles();
        assertEquals(1, pdfs.length);
        PdfReader reader = new PdfReader(pdfs[0].getPath());
        assertEquals(2, reader.getNumberOfPages());
        assertTrue(PdfTextExtractor.getTextFromPage(reader, 1).contains("扫描宝生成")); // not logged in

        Pages.click(share.findViewById(R.id.ll_dialog_share_pdf));
        Intent toPdf = shadowOf(folder).getNextStartedActivity();
        // The PDF choice opens the preview with the path of the written file.
        assertEquals(pdfs[0].getPath(), toPdf.getStringExtra("pdfpath"));
        Activity preview = Robolectric.buildActivity(MuPDFActivity.class, toPdf).setup().get();
        Pages.click(preview.findViewById(R.id.pdf_ouput));
        // The preview's output button shares the PDF through the chooser.
        assertEquals("application/pdf", sent(preview).getType());

        Pages.click(share.findViewById(R.id.ll_dialog_share_jpg));
        Intent jpg = sent(folder);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, jpg.getAction());
        // Both selected pages are attached.
        assertEquals(2, jpg.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        Pages.click(share.findViewById(R.id.ll_dialog_share_zip));
        // Without a login, the ZIP choice opens LoginActivity instead of sharing.
        assertEquals(LoginActivity.class.getName(), shadowOf(folder).getNextStartedActivity().getComponent().getClassName());
        PreferenceUtil.putBoolean(ctx, "user_login_tag", true);
        Pages.click(share.findViewById(R.id.ll_dialog_share_zip));
        // The archive is built before the chooser starts, so the test waits for it. peek leaves
        // the intent in place for sent to take.
        Pages.waitFor(() -> shadowOf(folder).peekNextStartedActivity() != null);
        Intent zip = sent(folder);
        assertEquals(Intent.ACTION_SEND, zip.getAction());
        // The last segment of the shared Uri is the archive's file name inside etopZip.
        File zipFile = new File(ctx.getExternalFilesDir("etopZip"),
                ((Uri) zip.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        try (ZipFile z = new ZipFile(zipFile)) {
            assertEquals(2, z.stream().filter(e -> e.getName().endsWith(".jpg")).count());
        }
    }

    /** Preview → share → JPG of one page: WeChat (real SDK) and QQ (stand-in) say their app is missing; the system chooser gets the page. */
    @Test
    public void onePageFromPreviewAsJpg() throws Exception {
        // One page, opened at position 0.
        Intent intent = new Intent(ctx, PicturePreviewActivity.class)
                .putExtra("position", 0).putExtra(ConstantUtil.DIRECTORY_NAME, Pages.folder(ctx, 1));
        Activity preview = Robolectric.buildActivity(PicturePreviewActivity.class, intent).setup().get();
        Pages.click(preview.findViewById(R.id.ib_aip_share));
        Dialog share = ShadowDialog.getLatestDialog();
        // Opening the share dialog writes the page's PDF here too.
        assertTrue(new File(ctx.getExternalFilesDir("etopPdf"), "p0.pdf").isFile());

        // Targets by position: 0 is WeChat, 2 is QQ and 3 is the system chooser.
        assertEquals("您还没有安装微信", shareJpgTo(share, 0));
        assertEquals("qq分享失败,请确认安装最新版qq客户端并登录", shareJpgTo(share, 2));
        // No toast is checked for the chooser; its intent is checked instead.
        shareJpgTo(share, 3);
        Intent system = sent(preview);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, system.getAction());
        assertEquals(1, system.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    /** JPG → ShareJPGDialog → tap the target at position; returns the latest toast. */
    private static String shareJpgTo(Dialog share, int position) throws Exception {
        Pages.click(share.findViewById(R.id.ll_dialog_share_jpg));
        Dialog jpg = ShadowDialog.getLatestDialog();
        assertTrue(jpg instanceof ShareJPGDialog);
        RecyclerView targets = jpg.findViewById(R.id.rl_dssj_list);
        // The width is exact at 720 and the height unspecified, so the list lays out its target
        // items and getChildAt can reach them.
        targets.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        targets.layout(0, 0, 720, 300);
        targets.getChildAt(position).performClick();
        // Choosing a target closes the dialog.
        assertTrue(!jpg.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    /** The intent inside the next started chooser. */
    private static Intent sent(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call reads the next
        // started one.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
