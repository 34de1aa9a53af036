package com.minovel.scantreasure.activity.preview;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.print.IPrintManager;
import android.print.PrintManager;
import android.view.View;

import androidx.core.content.FileProvider;

import com.minovel.scantreasure.bean.DbFolderInfo;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.database.DBHelper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Export tests' pages: JPEG pages, a batch for the finish screen, a stored folder, and taps past the fast-click guard. */
public final class Pages {

    /** A white w x h JPEG page in filesDir. */
    public static String page(Context ctx, String name, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.WHITE);
        File file = new File(ctx.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** n pages (300 x 400, document) as ComposeActivity hands them to ComposeOverActivity. */
    public static ArrayList<DbPhotoInfo> batch(Context ctx, int n) throws Exception {
        ArrayList<DbPhotoInfo> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            DbPhotoInfo info = new DbPhotoInfo();
            info.paizhao_type = 1;
            info.img_type = 1008;
            info.show_path = page(ctx, "batch" + System.nanoTime() + ".jpg", 300, 400);
            list.add(info);
        }
        return list;
    }

    /** A stored folder with n pages; returns the folder name. */
    public static String folder(Context ctx, int n) throws Exception {
        String name = "导出" + System.nanoTime();
        DBHelper db = DBHelper.getInstance(ctx);
        db.getDao(DbFolderInfo.class).create(new DbFolderInfo(name, "2024-01-01 10:00:00", "", n, false, ""));
        int i = 0;
        for (DbPhotoInfo info : batch(ctx, n)) {
            info.foldername = name;
            info.image_path_1 = info.show_path;
            info.image_actual_name = "p" + i;
            info.move_id = i++;
            db.getDao(DbPhotoInfo.class).create(info);
        }
        return name;
    }

    /** performClick after the app's 500 ms fast-click guard has passed. */
    public static void click(View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
        ShadowLooper.idleMainLooper();
    }

    /** Gives the activity a print service that keeps the name of every job handed to it. */
    public static List<String> printJobs(Activity activity) {
        List<String> jobs = new ArrayList<>();
        IPrintManager service = (IPrintManager) Proxy.newProxyInstance(IPrintManager.class.getClassLoader(),
                new Class<?>[]{IPrintManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("print")) jobs.add((String) args[0]);
                    return null;
                });
        Shadow.<ShadowContextImpl>extract(activity.getBaseContext()).setSystemService(Context.PRINT_SERVICE,
                new PrintManager(activity, service, 0, 0));
        return jobs;
    }

    /** FileProvider keeps the roots it read first in a static cache, but every Robolectric test has its own data folder. */
    public static void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
