/*
 * Sends one page through the whole OCR job under Robolectric, with StandIn answering the
 * recognition requests. OcrPages logs in, draws two printed lines into a JPEG and opens
 * OcrResultActivity through the preview screen's full-text choice. The test waits for the
 * recognised text and checks that the copy button puts exactly that text on the clipboard. It then
 * uses the output menu three times and reads each export back with Apache POI or as UTF-8. Exports
 * pile up in the "etopOffice" folder, so each one is checked by the file count.
 */
package com.minovel.scantreasure.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.minovel.scantreasure.R;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandIn;

/** A printed page goes through OCR; its words come back, are copied and exported as docx, xls and txt. */
@RunWith(RobolectricTestRunner.class)
public class OcrJobTest {

    /**
     * Started once for the class, before any recognition is requested.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void printedPageIsRecognisedCopiedAndExported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OcrPages.logIn(app);
        // Waiting on a word from the second line below means the whole result has arrived, not
        // just its first line.
        String page = OcrPages.printed(app, "ocr_job.jpg", "QUARTERLY REPORT", "GREEN GARDEN");
        // Choice 2 picks full-text recognition in the preview's dialog.
        Activity ocr = OcrPages.ocrFromPreview(app, "ocr-job", page, 2);
        EditText text = ocr.findViewById(R.id.ocr_reslut_text);
        OcrPages.waitFor(() -> text.getText().toString().contains("GARDEN"));
        // The text is passed as the message so a failure shows what was recognised.
        assertTrue(text.getText().toString(), text.getText().toString().contains("QUARTERLY REPORT"));

        ocr.findViewById(R.id.ocr_result_copy).performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text.getText().toString(), cm.getPrimaryClip().getItemAt(0).getText().toString());

        File dir = ocr.getExternalFilesDir("etopOffice");
        int[] options = {R.id.office_word, R.id.office_excle, R.id.office_txt};
        // Each round opens the menu, picks word, excel or txt, and waits for the share chooser;
        // the folder must then hold i + 1 files, e.g. three after txt, so no export replaced
        // another.
        for (int i = 0; i < options.length; i++) {
            ocr.findViewById(R.id.ocr_result_output).performClick();
            ShadowDialog.getLatestDialog().findViewById(options[i]).performClick();
            // peek leaves the intent in place for the wait, while get on the next line takes it,
            // so the next round waits for a new chooser.
            OcrPages.waitFor(() -> shadowOf(ocr).peekNextStartedActivity() != null);
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(ocr).getNextStartedActivity().getAction());
            assertEquals(i + 1, dir.listFiles().length);
        }
        // Files are told apart by extension, and any that is neither .docx nor .xls is read as the
        // txt export.
        String docx = "", xls = "", txt = "";
        for (File f : dir.listFiles()) {
            if (f.getName().endsWith(".docx")) {
                docx = new XWPFWordExtractor(new XWPFDocument(new FileInputStream(f))).getText();
            } else if (f.getName().endsWith(".xls")) {
                HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(f));
                for (int r = 0; r <= wb.getSheetAt(0).getLastRowNum(); r++) {
                    // The sheet's first cell of every row is joined with newlines, so both printed
                    // lines can be searched as one string.
                    xls += wb.getSheetAt(0).getRow(r).getCell(0).getStringCellValue() + "\n";
                }
            } else {
                txt = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
        }
        // Every format must keep both printed lines.
        for (String out : new String[]{docx, xls, txt}) {
            assertTrue(out, out.contains("QUARTERLY REPORT") && out.contains("GREEN GARDEN"));
        }
    }
}
