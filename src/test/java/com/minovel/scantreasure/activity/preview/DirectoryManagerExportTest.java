/*
 * Checks saving to the gallery and printing from the folder screen, on folders stored by
 * Pages.folder and read through Robolectric shadows. folderScreen opens the screen and selects
 * every page, and more opens the popup's 更多 dialog and taps one row. Saving is checked through
 * MediaStore insert statements and a toast, printing through the job names Pages.printJobs
 * catches. printJobs must be called before the print tap, since it swaps in the print service the
 * activity uses.
 */
package com.minovel.scantreasure.activity.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.model.ConstantUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Save to the gallery and print from the folder screen: 选择 → 全选 → 更多 → 保存到相册 / 打印. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryManagerExportTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Both pages go into the gallery (MediaStore, Pictures) as Etop_<time>_<n>_<name>.jpg. */
    @Test
    public void saveSelectedPagesToGallery() throws Exception {
        // Two selected pages must give exactly two inserts into the external images table.
        Activity folder = folderScreen(2);
        more(folder, 2);
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(ctx.getContentResolver()).getInsertStatements();
        assertEquals(2, inserts.size());
        ContentValues first = inserts.get(0).getContentValues();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        assertEquals("Pictures", first.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        // Pages.folder names its pages p0, p1 and so on, so the first insert is expected to carry
        // number 1 and name p0.
        assertTrue(first.getAsString(MediaStore.Images.Media.DISPLAY_NAME).matches("Etop_.*_1_p0\\.jpg"));
        assertEquals("已保存到手机相册", ShadowToast.getTextOfLatestToast());
    }

    /** One page is printed as a picture; several go through a PDF in the preview screen, which prints the file. */
    @Test
    public void printOnePageThenSeveral() throws Exception {
        // One page is printed directly as a single job named etop_image.jpg - print0.
        Activity single = folderScreen(1);
        List<String> jobs = Pages.printJobs(single);
        more(single, 3);
        assertEquals(Arrays.asList("etop_image.jpg - print0"), jobs);

        Activity folder = folderScreen(2);
        // With two pages nothing is printed yet; the next started activity must carry type 1 and a
        // pdfpath.
        more(folder, 3);
        Intent toPdf = shadowOf(folder).getNextStartedActivity();
        assertEquals(1, toPdf.getIntExtra("type", -1));
        // The PDF screen is built from that same intent, and its pdf_ouput button must print one
        // job named after the PDF file.
        Activity pdf = Robolectric.buildActivity(MuPDFActivity.class, toPdf).setup().get();
        List<String> pdfJobs = Pages.printJobs(pdf);
        Pages.click(pdf.findViewById(R.id.pdf_ouput));
        assertEquals(Arrays.asList(new File(toPdf.getStringExtra("pdfpath")).getName()), pdfJobs);
    }

    private Activity folderScreen(int pages) throws Exception {
        Activity folder = Robolectric.buildActivity(DirectoryManagerActivity.class, new Intent(ctx, DirectoryManagerActivity.class)
                .putExtra(ConstantUtil.DIRECTORY_NAME, Pages.folder(ctx, pages))).setup().get();
        // Pages.click waits past the fast-click guard before each tap; select, then select-all,
        // picks every page.
        Pages.click(folder.findViewById(R.id.btn_title_select));
        Pages.click(folder.findViewById(R.id.btn_title_all_select));
        return folder;
    }

    /** The bottom menu's 更多, then the item at position in the SelectDialog. */
    private void more(Activity folder, int position) throws Exception {
        // The popup is taken as the application's latest PopupWindow through its shadow, not from
        // a private field.
        Pages.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.ll_dialog_menu_more));
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_list);
        Pages.click(items.getChildAt(position));
    }
}
