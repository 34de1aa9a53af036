/*
 * Covers the feedback form's rules and the ways into the feedback list. The picture grid holds at
 * most five pictures: the add tile is the last item while there is room and goes away at five. A
 * pick that would pass five adds nothing and shows a toast. Sending empty text shows a toast and
 * starts nothing. Logged out, Home's feedback menu starts LoginActivity and sets LOGING_FROM_USER;
 * logged in through preferences alone, the user center opens FeedBackListActivity.
 */
package com.minovel.scantreasure.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.HomeActivity;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.UserUtils;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The feedback form's limits and the ways into the feedback list. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackRulesTest {

    /** At most 5 pictures: a pick past 5 adds none; at 5 the add tile goes, a delete brings it back. */
    @Test
    public void atMostFivePictures() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ETToastUtil.mToast = null; // the app's one toast outlives a test
        FeedBackActivity write = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        RecyclerView grid = write.findViewById(R.id.feedback_image_list);
        // Five files with distinct names, reused across picks, so a repeat pick differs from a new
        // one only by the count.
        File[] p = new File[5];
        for (int i = 0; i < 5; i++) {
            p[i] = FeedBackTest.picture(ctx, "lim" + i);
        }
        // Three pictures plus the add tile: 4 items.
        FeedBackTest.pick(write, p[0], p[1], p[2]);
        assertEquals(4, grid.getAdapter().getItemCount());
        // Three more would make 6 of at most 5, so the whole pick is refused: toast shown, count
        // still 4.
        FeedBackTest.pick(write, p[0], p[1], p[2]);
        assertEquals("选择图片超过最大限制,最多选取5张图像", ShadowToast.getTextOfLatestToast());
        assertEquals(4, grid.getAdapter().getItemCount());
        // 3 + 2 = 5 pictures. The count is 5 with no add tile, so every item is now a picture.
        FeedBackTest.pick(write, p[3], p[4]);
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals(0, addTiles(grid));

        // Deleting one leaves 4 pictures, and the add tile returns, so there are 5 items again,
        // one of them the add tile.
        grid.getChildAt(0).findViewById(R.id.feedback_delete).performClick();
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals(1, addTiles(grid));
    }

    @Test
    public void emptyTextIsNotSent() {
        // Cleared as in the test above, so the toast read below is this test's own.
        ETToastUtil.mToast = null;
        FeedBackActivity write = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        write.findViewById(R.id.feedback_btn_ok).performClick();
        assertEquals("请输入反馈信息", ShadowToast.getTextOfLatestToast());
        // No screen is started when the text is empty.
        assertNull(shadowOf(write).getNextStartedActivity());
    }

    /** Logged out, Home's menu sends feedback to the login; the user center opens the list. */
    @Test
    public void listEntries() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Clears both the stored user and the login flag, so Home treats the user as logged out.
        UserUtils.deleteUserInfo(ctx);
        PreferenceUtil.putBoolean(ctx, "user_login_tag", false);
        PreferenceUtil.putBoolean(ctx, "is_private_user", true);
        ConstantUtil.LOGING_FROM_USER = false;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Thread.sleep(600);
        home.findViewById(R.id.ll_menu_feedback).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The menu tap sets this flag, which the test reset to false above.
        assertTrue(ConstantUtil.LOGING_FROM_USER);

        // Logged in through preferences and saved user JSON alone, with no server call.
        PreferenceUtil.putBoolean(ctx, "user_login_tag", true);
        PreferenceUtil.putString(ctx, "user_id_tag", "u1");
        UserUtils.saveUserInfo(ctx, "{\"nickName\":\"n\",\"phoneNumber\":\"13812345678\",\"balance\":\"0\"}");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // Past the 500 ms fast-click window again before the next tap.
        Thread.sleep(600);
        center.findViewById(R.id.user_center_feedback).performClick();
        assertEquals(FeedBackListActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Counts the laid-out children that hold an add tile. The grid is laid out first, because a
     * RecyclerView creates its child views only on layout, and the count assumes every item fits
     * in 720x1280.
     */
    private static int addTiles(RecyclerView grid) {
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 1280);
        int n = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            n += grid.getChildAt(i).findViewById(R.id.feedback_add_layout) != null ? 1 : 0;
        }
        return n;
    }
}
