/*
 * Covers the branches around OCR, with each test using its own folder and page file through
 * OcrPages and StandIn answering the recognition. With the login flag false, the OCR button leads
 * to LoginActivity. Bytes that are no picture, and a blank page, come back as fixed messages in
 * the result text. Table recognition on a drawn two-by-two grid yields a text line plus aligned
 * cells, exported both as a Word table and as Excel rows. shownText waits until the result
 * EditText holds any text and returns it.
 */
package com.minovel.scantreasure.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.EditText;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.user.LoginActivity;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import standin.StandIn;

/** The branches OCR rests on: the login gate, the server's error code, a page with no text, text rows versus table cells, in Word and Excel. */
@RunWith(RobolectricTestRunner.class)
public class OcrRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /**
     * Returns on the first non-empty text, so it fits results written in one go; OcrPages.waitFor
     * gives up after 600 rounds of 50 ms, about 30 s.
     */
    private String shownText(Activity ocr) throws InterruptedException {
        EditText text = ocr.findViewById(R.id.ocr_reslut_text);
        OcrPages.waitFor(() -> text.getText().length() > 0);
        return text.getText().toString();
    }

    @Test
    public void ocrWithoutLoginOpensLogin() throws Exception {
        // Only the login flag is cleared and logIn isn't called, so the tap must lead straight to
        // LoginActivity.
        PreferenceUtil.putBoolean(app, "user_login_tag", false);
        Activity preview = OcrPages.preview(app, "ocr-gate", OcrPages.printed(app, "ocr_gate.jpg", "GATE"));
        Thread.sleep(600);
        preview.findViewById(R.id.ib_aip_ocr).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverErrorCodeIsShownAsItsMessage() throws Exception {
        OcrPages.logIn(app);
        // A .jpg name holding plain text bytes, so the upload looks like a picture by name only.
        String page = app.getFilesDir() + "/ocr_not_a_picture.jpg";
        try (FileOutputStream out = new FileOutputStream(page)) {
            out.write("this file is no picture at all".getBytes());
        }
        // The stand-in answers ErrorCode 16 for bytes that are no picture.
        assertEquals("不支持的图像格式\r", shownText(OcrPages.ocrFromPreview(app, "ocr-bad", page, 2)));
    }

    @Test
    public void blankPageSaysNoTextFound() throws Exception {
        OcrPages.logIn(app);
        // With no lines the page is a plain white 1400 by 300 JPEG.
        String page = OcrPages.printed(app, "ocr_blank.jpg");
        // The expected message ends in a carriage return, so the comparison is exact, not a
        // contains check.
        assertEquals("图像不清晰或找不到文字\r", shownText(OcrPages.ocrFromPreview(app, "ocr-blank", page, 2)));
    }

    @Test
    public void tableCellsShowAsGridAndExportAsWordTable() throws Exception {
        OcrPages.logIn(app);
        Bitmap bmp = Bitmap.createBitmap(1400, 1000, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(90);
        paint.setStrokeWidth(6);
        canvas.drawText("PRICE LIST", 100, 200, paint);
        String[][] words = {{"APPLE", "RED"}, {"LEMON", "YELLOW"}};
        // Three passes draw horizontal lines at y 300, 500 and 700 and vertical ones at x 100, 700
        // and 1300, a two-by-two grid; words are drawn only on the first two passes, e.g. "LEMON"
        // at (150, 640) inside row 1.
        for (int i = 0; i < 3; i++) {
            canvas.drawLine(100, 300 + 200 * i, 1300, 300 + 200 * i, paint);
            canvas.drawLine(100 + 600 * i, 300, 100 + 600 * i, 700, paint);
            for (int j = 0; i < 2 && j < 2; j++) {
                canvas.drawText(words[i][j], 150 + 600 * j, 440 + 200 * i, paint);
            }
        }
        // "表格识别": the text line shows as it is, the table's cells row by row.
        Activity ocr = OcrPages.ocrFromPreview(app, "ocr-table", OcrPages.save(app, "ocr_table.jpg", bmp), 1);
        // Expected: the text line, a blank line, each row with its cells padded apart, then a
        // blank line.
        assertEquals("PRICE LIST\n\n   APPLE     RED\n   LEMON     YELLOW\n\n", shownText(ocr));

        ocr.findViewById(R.id.ocr_result_output).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.office_word).performClick();
        OcrPages.waitFor(() -> shadowOf(ocr).peekNextStartedActivity() != null);
        // Only the docx exists at this point, so the first file listed is it.
        XWPFDocument doc = new XWPFDocument(new FileInputStream(ocr.getExternalFilesDir("etopOffice").listFiles()[0]));
        assertTrue(new XWPFWordExtractor(doc).getText().startsWith("\nPRICE LIST"));
        XWPFTable table = doc.getTables().get(0);
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                assertEquals(words[i][j], table.getRow(i).getCell(j).getText());
            }
        }

        // The Excel export holds every table row too, below the text line and one blank row.
        shadowOf(ocr).clearNextStartedActivities();
        ocr.findViewById(R.id.ocr_result_output).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.office_excle).performClick();
        // The Word export's chooser was cleared just above, so this wait ends only on the Excel
        // export's own chooser.
        OcrPages.waitFor(() -> shadowOf(ocr).peekNextStartedActivity() != null);
        // Filtered by extension because the docx from the first export is still in the folder.
        File[] sheets = ocr.getExternalFilesDir("etopOffice").listFiles((dir, name) -> name.endsWith(".xls"));
        HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(sheets[0])).getSheetAt(0);
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                // Table rows start at sheet row 2: row 0 holds "PRICE LIST" and row 1 is blank.
                assertEquals(words[i][j], sheet.getRow(2 + i).getCell(j).getStringCellValue());
            }
        }
    }
}
