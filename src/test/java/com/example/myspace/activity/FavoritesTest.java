/*
 * Robolectric tests of the favourites and shares screens, both opened from my page rows and both
 * using the same list, title and delete views. The public helpers list(), names() and open() log
 * in, wait for the server's rows, read titles and click a row by title. The private helper runs
 * the same delete check for either screen. rowsOpenTheScreenOfTheirType walks tables of expected
 * titles, ids, target classes and optional type extras.
 */
package com.example.myspace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.Wait;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

/** J41 my favourites (my page's row 6) and J42 my shares (row 0). */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    /**
     * Row indexes in my page's list: 0 opens the shares screen and 6 opens the favourites screen.
     */
    public static final int SHARES = 0, FAVOURITES = 6;

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.ensureStarted();
    }

    /** The list of the screen my page's row opens for the user, once the server has answered. */
    public static ListView list(String userName, String password, int row) throws Exception {
        Activity screen = MyPage.start(MyPage.open(userName, password, row));
        ListView list = (ListView) screen.findViewById(R.id.collect_listview);
        // The adapter appears only after the server's reply, so callers get a list whose rows can
        // be read at once.
        Wait.until(() -> list.getAdapter() != null);
        return list;
    }

    public static List<String> names(ListView list) {
        return MyPage.texts(list, R.id.collect_title_text);
    }

    /** Clicks the row named `name` and returns the intent it sends. */
    public static Intent open(ListView list, String name) {
        // A name not in the list gives position -1. The started intent is read from the list's own
        // activity, so the caller needs no reference to that screen.
        int position = names(list).indexOf(name);
        list.performItemClick(null, position, position);
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    /** Deletes each of wangwu's rows, which another user's row is not among, until the empty text shows. */
    private static void deletesEachRowThenShowsTheEmptyText(int row, String others, String empty) throws Exception {
        ListView list = list("wangwu", "wangwu88", row);
        // The other user's title must be absent here at the start, so its presence at the end
        // shows that the deletes only touched this user's rows.
        assertFalse(names(list).contains(others));
        // The loop runs once per row and always deletes the current first row. With 3 rows, left
        // is 2, 1, 0, and each pass waits until that many rows remain. rows is a copy because the
        // lambda needs an effectively final value.
        for (int left = names(list).size() - 1; left >= 0; left--) {
            MyPage.rows(list).get(0).findViewById(R.id.collect_delete_img).performClick();
            int rows = left;
            Wait.until(() -> names(list).size() == rows);
            assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        }
        Activity screen = (Activity) list.getContext();
        assertEquals(empty, ((TextView) screen.findViewById(R.id.my_space_no_item_text)).getText().toString());
        // Once the list is empty it is GONE, and the screen shows the empty text passed in.
        assertEquals(View.GONE, list.getVisibility());
        // A fresh login as the other user re-reads the same screen for that user.
        assertTrue(names(list("zhangsan", "123456", row)).contains(others));
    }

    @Test
    public void deleteRemovesMyFavouritesOnly() throws Exception {
        deletesEachRowThenShowsTheEmptyText(FAVOURITES, "老虎滩海洋公园", "你还没有收藏哦~");
    }

    @Test
    public void deleteRemovesMySharesOnly() throws Exception {
        deletesEachRowThenShowsTheEmptyText(SHARES, "老菜馆", "你还没有分享哦~");
    }

    @Test
    public void rowsOpenTheScreenOfTheirType() throws Exception {
        // Each entry holds the title, the expected id, the class name after "com.example.", and,
        // for service rows only, a fourth value for the "type" extra.
        String[][] favourites = {{"老虎滩海洋公园", "1001", "scene.activity.SceneDetailActivity"},
                {"大连香格里拉大酒店", "2001", "hotel.activity.HotelActivity"}, {"天天渔港（人民路店）", "3001", "food.activity.FoodActivity"},
                {"大连星海假日酒店", "2003", "hotel.activity.HotelActivity"}, {"旅游咨询服务中心", "14", "activity.ServiceDetailActivity", "8"},
                {"石河农家乐", "19", "activity.ServiceDetailActivity", "9"}, {"安波温泉", "4001", "activity.ServiceDetailActivity", "10"},
                {"青泥洼桥商圈", "12", "activity.ServiceDetailActivity", "11"}, {"大连海滨风光", "601", "activity.VideoDetailActivity"}};
        String[][] shares = {{"金石滩国家旅游度假区", "1003", "scene.activity.SceneDetailActivity"},
                {"大连富丽华大酒店", "2002", "hotel.activity.HotelActivity"}, {"老菜馆", "3002", "food.activity.FoodActivity"},
                {"大连星海假日酒店", "2003", "hotel.activity.HotelActivity"}, {"老虎滩极地馆", "602", "activity.VideoDetailActivity"}};
        for (int row : new int[] {FAVOURITES, SHARES}) {
            ListView list = list("zhangsan", "123456", row);
            // the list covers the empty-list picture and text under the top bar
            View content = ((Activity) list.getContext()).findViewById(android.R.id.content);
            // The content height minus the top bar height must equal the list height exactly.
            assertEquals(content.getHeight() - content.findViewById(R.id.my_space_topview_common).getHeight(), list.getHeight());
            for (String[] item : row == FAVOURITES ? favourites : shares) {
                Intent intent = open(list, item[0]);
                assertEquals("com.example." + item[2], intent.getComponent().getClassName());
                assertEquals(item[1], intent.getStringExtra("id"));
                assertEquals(item[0], intent.getStringExtra("title"));
                // Entries with only three values expect no "type" extra, so getStringExtra must
                // return null.
                assertEquals(item.length > 3 ? item[3] : null, intent.getStringExtra("type"));
            }
        }
    }

    @Test
    public void aUserTheServerLacksIsANetworkError() throws Exception {
        // Only a user name the server does not know is stored, with no token, and the favourites
        // screen built from it must show the 网络异常 toast.
        RuntimeEnvironment.getApplication().getSharedPreferences("autoLogin", 0).edit().putString("userName", "nobody").commit();
        Robolectric.buildActivity(MyCollectionActivity.class).setup();
        Wait.until(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
    }
}
