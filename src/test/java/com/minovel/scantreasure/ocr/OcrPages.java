package com.minovel.scantreasure.ocr;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.preview.PicturePreviewActivity;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.database.DBHelper;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.ocr.activity.OcrResultActivity;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the OCR tests: a page with printed lines, the login prefs, the way to OcrResultActivity. */
final class OcrPages {

    /** White page with each line drawn large in black, written as JPEG. */
    static String printed(Application app, String name, String... lines) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(1400, 300 + 160 * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(90);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 100, 250 + 160 * i, paint);
        }
        return save(app, name, bmp);
    }

    static String save(Application app, String name, Bitmap bmp) throws Exception {
        String path = app.getFilesDir() + "/" + name;
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return path;
    }

    /** Logged in as VerCodeActivity leaves it (user_id_tag, user_login_tag, user_token_tag). */
    static void logIn(Application app) {
        PreferenceUtil.putString(app, "user_id_tag", "ocr-user");
        PreferenceUtil.putString(app, "user_token_tag", "ocr-token");
        PreferenceUtil.putBoolean(app, "user_login_tag", true);
        PreferenceUtil.putBoolean(app, "is_first_ocr", false);
    }

    /** Stores the page in its own folder and opens it in PicturePreviewActivity. */
    static Activity preview(Application app, String folder, String page) throws Exception {
        DbPhotoInfo info = new DbPhotoInfo();
        info.foldername = folder;
        info.image_path_1 = page;
        info.show_path = page;
        info.img_type = 1008;
        info.paizhao_type = 1;
        info.updatetime = "2026-01-01 00:00:00";
        DBHelper.getInstance(app).getDao(DbPhotoInfo.class).create(info);
        return Robolectric.buildActivity(PicturePreviewActivity.class,
                new Intent(app, PicturePreviewActivity.class).putExtra(ConstantUtil.DIRECTORY_NAME, folder)).setup().get();
    }

    /** Opens the page, taps OCR, picks the choice (1 "表格识别", 2 "全文识别"); returns the started OcrResultActivity. */
    static Activity ocrFromPreview(Application app, String folder, String page, int choice) throws Exception {
        // FileProvider keeps the roots of the first test's folders for the whole JVM; each test has new ones.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Activity preview = preview(app, folder, page);
        Thread.sleep(600);
        preview.findViewById(R.id.ib_aip_ocr).performClick();
        Thread.sleep(600);
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_list);
        items.getChildAt(choice).performClick();
        Intent next = shadowOf(preview).getNextStartedActivity();
        return Robolectric.buildActivity(OcrResultActivity.class, next).setup().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
