/*
 * Robolectric tests of folder search. One test follows a hit from a page's remark through the
 * search screen into the folder. Another checks the keyword and type-word matching of
 * DataBaseUtil.queryLikeDB directly on rows the test writes, and a third checks the search history
 * kept in ACache. Each test starts from empty photo and folder tables and uses nanoTime-suffixed
 * names, so its own hits can be told apart. The search helper types a word, fires the keyboard's
 * search action and waits until that word is the newest history entry, which is how a test knows
 * the search has run.
 */
package com.minovel.scantreasure.activity;

import static com.minovel.scantreasure.activity.Jobs.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.preview.DirectoryManagerActivity;
import com.minovel.scantreasure.bean.DbFolderInfo;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.bean.FolderInfo;
import com.minovel.scantreasure.database.DBHelper;
import com.minovel.scantreasure.utils.cache.ACache;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.database.DataBaseUtil;
import com.j256.ormlite.dao.Dao;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search from Home. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /** Other tests store pages without a folder row, which the search can't place: start empty. */
    @Before
    public void emptyDatabase() throws Exception {
        DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        // Photos are deleted before folders; both tables end up empty, so exact counts such as the
        // single hit below hold.
        db.getDao(DbPhotoInfo.class).deleteBuilder().delete();
        db.getDao(DbFolderInfo.class).deleteBuilder().delete();
    }

    /** A word of a page's remark finds its folder; the hit opens the folder with the page marked. */
    @Test
    public void searchFindsFolderByRemarkAndOpensIt() throws Exception {
        HomeActivity home = home();
        // The nanoTime suffix makes the folder name, and below the search word, unique in the
        // database.
        String name = "报销" + System.nanoTime();
        folderWithPages(home, name, 1, DirectoryManagerActivity.class);
        String word = "差旅" + System.nanoTime();
        DbPhotoInfo page = pages(name).get(0);
        // The word sits inside the remark with text on both sides, so the search must match a
        // substring, not the whole field.
        page.rmark_value = "三月" + word + "单据";
        // Written straight to the database, which is where the search screen looks.
        DBHelper.getInstance(ctx()).getDao(DbPhotoInfo.class).update(page);

        SearchActivity search = open(home, home.findViewById(R.id.home_search), SearchActivity.class);
        search(search, word);
        RecyclerView hits = laidOut(search, R.id.search_dirlist);
        // Exactly one hit, because the tables were emptied and the word is unique.
        assertEquals(1, hits.getAdapter().getItemCount());
        View hit = hits.getChildAt(0);
        // The hit's label names which field matched, here the remark.
        assertEquals("备注匹配", ((TextView) hit.findViewById(R.id.search_item_match)).getText().toString());

        DirectoryManagerActivity folder = open(search, hit.findViewById(R.id.search_item_main), DirectoryManagerActivity.class);
        assertEquals(name, ((TextView) folder.findViewById(R.id.tv_ad_title_name)).getText().toString());
        // Position 0 is the only page; its search tag being VISIBLE shows that the folder screen
        // was told which page matched.
        View cell = laidOut(folder, R.id.ad_rv_picture).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_iid_search_tag).getVisibility());
    }

    /** Name, label, remark and the type words (原图 for imports, A4, 发票) each find their folder with the match named. */
    @Test
    public void keywordsAndTypeWords() throws Exception {
        // isTakeType maps camera-mode words to take types; a word it does not know, such as 合同,
        // gives -2.
        assertEquals(0, DataBaseUtil.isTakeType("证卡"));
        assertEquals(2, DataBaseUtil.isTakeType("发票"));
        assertEquals(5, DataBaseUtil.isTakeType("原图"));
        assertEquals(1, DataBaseUtil.isTakeType("文档"));
        assertEquals(-2, DataBaseUtil.isTakeType("合同"));
        // isImageType matches A4 inside a longer word and in lower case (a4证卡 gives 1005); 双面 and
        // 合成 both give 1006.
        assertEquals(1005, DataBaseUtil.isImageType("A4"));
        assertEquals(1005, DataBaseUtil.isImageType("a4证卡"));
        assertEquals(1006, DataBaseUtil.isImageType("双面"));
        assertEquals(1006, DataBaseUtil.isImageType("合成"));
        assertEquals(-2, DataBaseUtil.isImageType("发票"));

        Dao<DbFolderInfo, Integer> folders = DBHelper.getInstance(ctx()).getDao(DbFolderInfo.class);
        Dao<DbPhotoInfo, Integer> photos = DBHelper.getInstance(ctx()).getDao(DbPhotoInfo.class);
        String t = "q" + System.nanoTime();
        // Both folders carry the prefix t, so a search for t alone finds both by name.
        folders.create(new DbFolderInfo(t + "甲", "2020-01-01 00:00:00", null, 1, false, null));
        folders.create(new DbFolderInfo(t + "乙", "2020-01-01 00:00:00", null, 1, false, null));
        // 甲's page carries image type 1005 and take type 2, the values the A4 and 发票 searches
        // below rely on; 乙's page has take type -1 and image type 1008, and is the one found by
        // 原图.
        photos.create(new DbPhotoInfo(t + "甲", "/a.jpg", null, null, null, null, null, null, null, 1005, 2, 1002,
                t + "名", null, null, null, -1, null, "L" + t, -1, false));
        photos.create(new DbPhotoInfo(t + "乙", "/b.jpg", null, null, null, null, null, null, null, 1008, -1, 1002,
                "x", null, null, null, -1, "R" + t, null, -1, false));

        // Searching t hits both folder names; 乙 also matches its remark R+t, and 甲 its page name
        // t名 and its label L+t, since all of them contain t. The sort in found puts 乙 (U+4E59)
        // before 甲 (U+7532).
        assertEquals(t + "乙:文件夹名称、备注;" + t + "甲:文件夹名称、图片名称、标签", found(folders, photos, t, t));
        // A prefixed key matches exactly one field, so the result names a single match.
        assertEquals(t + "甲:标签", found(folders, photos, "L" + t, t));
        assertEquals(t + "乙:备注", found(folders, photos, "R" + t, t));
        assertEquals(t + "甲:图片名称", found(folders, photos, t + "名", t));
        assertEquals(t + "乙:裁切类型", found(folders, photos, "原图", t));
        assertEquals(t + "甲:裁切类型", found(folders, photos, "发票", t));
        // A4 finds 甲 through its stored image type, not through any text field.
        assertEquals(t + "甲:图片类型", found(folders, photos, "A4", t));
    }

    /** History: seeded once with four words, newest shown first, a repeated word moves to the front, at most 10. */
    @Test
    public void historyKeepsTenNewestFirst() throws Exception {
        // Clearing the flag and storing an empty list puts the screen back in its first-run state,
        // where it seeds four words.
        PreferenceUtil.putBoolean(ctx(), "search_history_type", false);
        ACache.get(ctx()).put("search_history_data", new ArrayList<String>());
        HomeActivity home = home();
        SearchActivity search = open(home, home.findViewById(R.id.home_search), SearchActivity.class);
        // Stored oldest first; the tag list shows them in reverse, so its first tag is the last
        // stored word.
        assertEquals(Arrays.asList("A4", "发票", "证卡", "双面合成"), history());
        assertEquals("双面合成", firstTag(search));

        // Four seeded words plus seven searches make 11, one over the limit, so the oldest (A4) is
        // dropped and the size stays 10.
        for (int i = 0; i < 7; i++) {
            search(search, "w" + i);
        }
        assertEquals(10, history().size());
        assertEquals("w6", firstTag(search));
        // A word already stored moves to the end instead of being added twice, so the size stays
        // 10.
        search(search, "发票");
        assertEquals("发票", firstTag(search));
        assertEquals(10, history().size());
        search(search, "w7");
        // Trace: after w6 the list is 发票, 证卡, 双面合成, w0..w6; 发票 moves to the end; w7 makes 11 and
        // drops the oldest, 证卡.
        assertEquals(Arrays.asList("双面合成", "w0", "w1", "w2", "w3", "w4", "w5", "w6", "发票", "w7"), history());

        search.finish();
        search = open(home, home.findViewById(R.id.home_search), SearchActivity.class); // not seeded again
        assertEquals(10, history().size());
        // The stored list outlives the screen, so a new search screen shows w7 first.
        assertEquals("w7", firstTag(search));
    }

    static void search(SearchActivity search, String text) throws Exception {
        EditText input = search.findViewById(R.id.search_input);
        input.setText(text);
        // Calls the editor action directly, as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Done when the typed word is the newest entry; a repeated word counts only once it has
        // moved to the end.
        waitFor(() -> history().contains(text) && history().get(history().size() - 1).equals(text));
    }

    @SuppressWarnings("unchecked")
    static List<String> history() {
        Object h = ACache.get(ctx()).getAsObject("search_history_data");
        // Copied into a new list so the caller and the cached object stay apart; a missing entry
        // reads as an empty list.
        return h == null ? new ArrayList<>() : new ArrayList<>((List<String>) h);
    }

    static String firstTag(SearchActivity search) {
        ViewGroup tags = search.findViewById(R.id.search_history_list);
        // Each history tag is a group whose first child holds the text; child 0 of the list is the
        // tag shown first.
        return ((TextView) ((ViewGroup) tags.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    /** "folder:match" of the hits among this test's folders (prefix t), joined with ';'. */
    static String found(Dao<DbFolderInfo, Integer> folders, Dao<DbPhotoInfo, Integer> photos, String key, String t) {
        List<String> out = new ArrayList<>();
        for (FolderInfo f : DataBaseUtil.queryLikeDB(folders, photos, key)) {
            // Hits whose folder name lacks this test's prefix t are skipped.
            if (f.directoryname.startsWith(t)) {
                out.add(f.directoryname + ":" + f.getMatch());
            }
        }
        // Natural ordering makes the result independent of the query's row order.
        out.sort(null);
        return String.join(";", out);
    }
}
