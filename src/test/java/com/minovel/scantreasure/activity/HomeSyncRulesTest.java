/*
 * Checks how Home's pull-to-refresh sync uses the server started by StandIn. A logged-out pull
 * opens login and sends no compareFolder request. A compare made with an unknown token logs the
 * user out without uploads. A pull after a full sync uploads only a page whose update time
 * changed. Requests are counted by API name in StandIn's request log, before and after each step,
 * so requests from other tests do not matter. Login comes from TestLogin, and starting Home,
 * pulling and waiting come from HomeSyncTest.
 */
package com.minovel.scantreasure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.user.LoginActivity;
import com.minovel.scantreasure.activity.user.TestLogin;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.database.DBHelper;
import com.minovel.scantreasure.utils.UserUtils;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** What the cloud compare sends and what its answers do. */
@RunWith(RobolectricTestRunner.class)
public class HomeSyncRulesTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void loggedOutPullOpensLoginAndSendsNothing() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Both the stored user info and the login flag are cleared, so the app sees a logged-out
        // user.
        UserUtils.deleteUserInfo(ctx);
        PreferenceUtil.putBoolean(ctx, "user_login_tag", false);
        Activity home = HomeSyncTest.home(ctx);
        int before = count("compareFolder");
        HomeSyncTest.pull(home);
        // The pull must start LoginActivity instead of syncing.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(before, count("compareFolder"));
    }

    /** A compare refused for the token (401) moves nothing, logs the user out and says so. */
    @Test
    public void refusedCompareLogsOut() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        TestLogin.login(ctx, HomeSyncTest.phone());
        // An unknown token, made unique with nanoTime, while the rest of the login state stays
        // set.
        PreferenceUtil.putString(ctx, "user_token_tag", "expired" + System.nanoTime());
        ETToastUtil.mToast = null; // the app's one toast outlives a test
        Activity home = HomeSyncTest.home(ctx);
        // A new folder gives the sync something it could upload. An unchanged updateFile count
        // then shows that nothing moved.
        HomeActivityTest.createFolder(home, "失效" + System.nanoTime());
        int uploads = count("updateFile");
        HomeSyncTest.pull(home);
        HomeSyncTest.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserUtils.isLoging(ctx));
        assertEquals(uploads, count("updateFile"));
        // The refresh must still come to an end after the refusal.
        HomeSyncTest.waitFor(() -> refreshState(home) == RefreshState.None);
    }

    /**
     * The compare lists every page by its cloud name and update time: right after a sync a pull
     * moves nothing, and a page changed since goes up again alone.
     */
    @Test
    public void pullMovesOnlyWhatChanged() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String phone = HomeSyncTest.phone();
        TestLogin.login(ctx, phone);
        // Clearing local pages and folders means the uploads counted next come only from this
        // test's two pages.
        HomeSyncTest.clearDevice(ctx);
        Activity home = HomeSyncTest.home(ctx);
        String folder = "比对" + System.nanoTime();
        HomeActivityTest.createFolder(home, folder);
        DbPhotoInfo page = HomeSyncTest.addPage(ctx, folder, "compare-a");
        HomeSyncTest.addPage(ctx, folder, "compare-b");
        int uploads = count("updateFile");
        // The first pull uploads both pages, so updateFile rises by exactly 2.
        syncOnce(home, () -> count("updateFile") == uploads + 2);
        assertEquals(2, StandIn.cloudFiles(phone).get(folder).size());

        int downloads = count("getBase64");
        // A second pull with nothing changed. done always returns true, so syncOnce waits only for
        // the compare request and the end of the refresh. Both counts must then stay the same.
        syncOnce(home, () -> true);
        assertEquals(uploads + 2, count("updateFile"));
        assertEquals(downloads, count("getBase64"));

        // An update time later than the one in the cloud marks this page as changed. The next pull
        // uploads it alone: uploads + 3, and still no getBase64.
        page.updatetime = "2099-01-01 00:00:00";
        DBHelper.getInstance(ctx).getDao(DbPhotoInfo.class).update(page);
        syncOnce(home, () -> count("updateFile") == uploads + 3);
        assertEquals(uploads + 3, count("updateFile"));
        assertEquals(downloads, count("getBase64"));
    }

    /** A pull, waited for until done, the refresh has ended and the slower pass is through. */
    private static void syncOnce(Activity home, java.util.concurrent.Callable<Boolean> done) throws Exception {
        int compares = count("compareFolder");
        HomeSyncTest.pull(home);
        // Counting compares before the pull ties the wait to this pull's own request.
        HomeSyncTest.waitFor(() -> count("compareFolder") == compares + 1 && done.call() && refreshState(home) == RefreshState.None);
        // The sleep and the idle after the wait let later main-thread work run before the caller
        // compares counts.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static RefreshState refreshState(Activity home) {
        return ((RefreshLayout) home.findViewById(R.id.refreshLayout)).getState();
    }

    private static int count(String api) {
        // Matching the path followed by a space counts only that exact API, not a longer name that
        // begins with it.
        return (int) StandIn.requests().stream().filter(r -> r.contains("/api/cloudStorage/" + api + " ")).count();
    }
}
