/*
 * Robolectric test that every tested way into the help, user-agreement and privacy pages starts
 * WebActivity with the right asset name. It also checks that the screen shows the expected title
 * and loads that asset's whole text with the asset base URL. The entries are the two links in the
 * first-run consent dialog, the Home menu's help item and the third row of the About list. shows
 * builds each WebActivity from the recorded intent and compares the loaded data with the asset
 * read directly.
 */
package com.minovel.scantreasure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.setting.AboutActivity;
import com.minovel.scantreasure.dialog.Limitdialog;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.stream.Collectors;

/** Help, terms and privacy: every way in opens the bundled page, shown from the assets. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void everyEntryShowsItsBundledPage() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Consent not yet given, so Home opens the consent dialog with its links.
        PreferenceUtil.putBoolean(ctx, "is_private_user", false);
        Activity home = HomeActivityTest.launch(ctx);
        // The dialog shown at launch must be the consent dialog.
        android.app.Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit instanceof Limitdialog);
        TextView consent = limit.findViewById(R.id.limit_text);
        Spanned text = (Spanned) consent.getText();
        // The span over characters 47 to 53 is the user-agreement link, as the intent it starts
        // shows; its onClick is called directly.
        text.getSpans(47, 53, ClickableSpan.class)[0].onClick(consent);
        shows(shadowOf(home).getNextStartedActivity(), "user_text.html", "用户服务协议");
        // The next span, 54 to 60, opens the privacy page.
        text.getSpans(54, 60, ClickableSpan.class)[0].onClick(consent);
        shows(shadowOf(home).getNextStartedActivity(), "private_text.html", "隐私政策");
        // Accepting consent closes the dialog so Home's menu can be tapped.
        limit.findViewById(R.id.btn_apply_done).performClick();

        // Past the fast-click guard before the next tap.
        Thread.sleep(600);
        home.findViewById(R.id.ll_menu_help).performClick();
        shows(shadowOf(home).getNextStartedActivity(), "help.html", "使用帮助");

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ListView rows = about.findViewById(R.id.about_listview);
        // Measured unspecified and laid out at 720 x 1280 so the ListView creates its row
        // children; child 2 is the third row.
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 1280);
        Thread.sleep(600);
        rows.getChildAt(2).performClick();
        shows(shadowOf(about).getNextStartedActivity(), "user_text.html", "用户协议");
    }

    private static void shows(Intent intent, String asset, String title) throws Exception {
        assertEquals(asset, intent.getStringExtra("web_path"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/", loaded.baseUrl);
        String page;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(web.getAssets().open(asset)))) {
            // Lines are joined with \n and a trailing \n is added, so the comparison below holds
            // only if the activity loads the file with the same line endings.
            page = in.lines().collect(Collectors.joining("\n", "", "\n"));
        }
        // A loose check that the asset is a real page and not empty.
        assertTrue(page.contains("<html") || page.contains("<HTML") || page.length() > 100);
        // The loaded data must equal the whole asset text.
        assertEquals(page, loaded.data);
    }
}
