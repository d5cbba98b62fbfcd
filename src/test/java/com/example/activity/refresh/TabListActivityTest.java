/*
 * Exercises the tabbed list for the scenic, hotel and food types against the local server: sort
 * tabs, filter popups, pull to refresh and load more, row buttons, and the screens rows open.
 * start stores a fixed user position and builds a fresh activity, replacing the activity and list
 * fields, so a test may call it again to switch type. reload waits for a new server reply by
 * watching for a different adapter object. Tabs, filters and refresh all bring one; load more adds
 * rows to the existing adapter, so it is waited for by row count instead.
 */
package com.example.activity.refresh;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.Home;
import com.example.Wait;
import com.example.food.activity.JFoodDetailActivity;
import com.example.hotel.activity.JHotelDetailActivity;
import com.example.myspace.activity.MyPage;
import com.example.scene.activity.Filter;
import com.example.scene.activity.ScenBookActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

/** TabListActivity for scenic spots, hotels and food (J04, J06, J07) and its filter (J05). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class TabListActivityTest {
    /**
     * Like Runnable but allowed to throw checked exceptions, so reload can take any step as a
     * lambda.
     */
    interface Action {
        void run() throws Exception;
    }

    /**
     * Replaced by each start call; the helpers always act on the activity started last.
     */
    private TabListActivity activity;
    private ListView list;

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.ensureStarted();
    }

    /** Starts the app, opens the list of `type` with the user's position stored by 星海广场 and waits for its first page. */
    private void start(String type) throws InterruptedException {
        Home.start();
        // Mode 0 is Context.MODE_PRIVATE; the position is stored before the activity is built so
        // its first request can use it.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit()
                .putString("latitude", "38.8780").putString("longitude", "121.5852").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabListActivity.class).putExtra("title", "列表").putExtra("type", type);
        activity = Robolectric.buildActivity(TabListActivity.class, intent).setup().get();
        list = (ListView) activity.findViewById(R.id.content_view);
        // Waits only for the first adapter; the tests then read its rows.
        Wait.until(() -> list.getAdapter() != null);
    }

    private List<String> names() {
        return MyPage.texts(list, R.id.scenlist_name_text);
    }

    /** Does what makes the list ask the server again, and waits for the new list. */
    private void reload(Action action) throws Exception {
        // Taken before the action runs, so a reply that lands while the action is still running
        // still ends the wait.
        Object old = list.getAdapter();
        action.run();
        Wait.until(() -> list.getAdapter() != old);
    }

    private Intent next() {
        // Each call consumes one recorded start, so successive clicks are read back in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void scenicSpotsSortByTheTabsRefreshAndLoadMore() throws Exception {
        start("scence");
        assertEquals(10, list.getCount());
        assertEquals(asList("老虎滩海洋公园", "星海广场", "金石滩国家旅游度假区"), names().subList(0, 3));
        // The views with ids 2 and 0 are the sort tabs; each click brings a new order from the
        // server.
        reload(() -> activity.findViewById(2).performClick());
        assertEquals(asList("星海广场", "滨海路", "东港音乐喷泉", "棒棰岛"), names().subList(0, 4));
        reload(() -> activity.findViewById(0).performClick());
        assertEquals(asList("星海广场", "圣亚海洋世界"), names().subList(0, 2));
        // Load more keeps the adapter, so the test waits for the row count instead of using
        // reload.
        NewsTest.pull(activity, -600);
        Wait.until(() -> list.getCount() == 11);
        assertEquals("金石滩国家旅游度假区", names().get(10));
        NewsTest.pull(activity, -600);
        Wait.until(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        // From the first row a downward drag refreshes, which does bring a new adapter, back to 10
        // rows.
        list.setSelection(0);
        reload(() -> NewsTest.pull(activity, 600));
        assertEquals(10, list.getCount());
    }

    @Test
    public void rowsBookCallAndOpenTheirDetail() throws Exception {
        start("scence");
        View first = MyPage.rows(list).get(0);
        first.findViewById(R.id.scenlist_yuding_btn).performClick();
        Intent book = next();
        assertEquals(ScenBookActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("老虎滩海洋公园", book.getStringExtra("title"));
        // The booking form shows the price of the row that was booked.
        ScenBookActivity form = Robolectric.buildActivity(ScenBookActivity.class, book).setup().get();
        assertEquals("220元", ((TextView) form.findViewById(R.id.scenbook_price_textview)).getText().toString());
        first.findViewById(R.id.scenlist_call_btn).performClick();
        assertEquals("tel:0411-82893111", next().getDataString());
        // The second row's call button is hidden.
        assertEquals(View.GONE, MyPage.rows(list).get(1).findViewById(R.id.scenlist_call_btn).getVisibility());
        // The view passed is null, so the detail must be opened from the position alone.
        list.performItemClick(null, 0, 0);
        Intent detail = next();
        assertEquals(SceneDetailActivity2.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("id"));
        // start replaces activity and list, so next now reads the hotel screen's starts.
        start("hotel");
        list.performItemClick(null, 0, 0);
        assertEquals(JHotelDetailActivity.class.getName(), next().getComponent().getClassName());
        start("cate");
        // The food list hides the top bar's right button and shows all three rows.
        assertEquals(View.GONE, activity.findViewById(R.id.rightButton).getVisibility());
        assertEquals(asList("天天渔港（人民路店）", "老菜馆", "海之味海鲜"), names());
        list.performItemClick(null, 1, 1);
        Intent food = next();
        assertEquals(JFoodDetailActivity.class.getName(), food.getComponent().getClassName());
        assertEquals("3002", food.getStringExtra("id"));
    }

    @Test
    public void aLoggedInUsersFavouritesAreMarked() throws Exception {
        MyPage.login("zhangsan", "123456");
        start("scence");
        ImageView star = (ImageView) MyPage.rows(list).get(0).findViewById(R.id.scenlist_favourite);
        // For a logged-in member, the first row's star is drawn from the collected drawable.
        assertEquals(R.drawable.collect_smalla, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void filterByPriceRangeOrLevelAsksTheServerAgain() throws Exception {
        start("scence");
        List<String> shown = new ArrayList<>();
        // choose returns the labels of popup row 0, collected here while the filter reloads the
        // list.
        reload(() -> shown.addAll(Filter.choose(activity, 0, "100元以内")));
        assertEquals(asList("免费", "100元以内", "100-300元", "300元以上"), shown);
        assertEquals(asList("金石滩国家旅游度假区", "旅顺口风景区", "棒棰岛", "大连自然博物馆"), names());
        // Row 1 of the scenic popup holds the levels.
        reload(() -> Filter.choose(activity, 1, "5A"));
        assertEquals(asList("老虎滩海洋公园", "金石滩国家旅游度假区", "旅顺口风景区"), names());
    }

    @Test
    public void tabsAndFiltersStartAtTheFirstPageAndRefreshKeepsTheFilter() throws Exception {
        start("scence");
        NewsTest.pull(activity, -600);
        Wait.until(() -> list.getCount() == 11);
        // A tab click after load more starts again at the first page of 10.
        reload(() -> activity.findViewById(2).performClick());
        assertEquals(10, list.getCount());
        reload(() -> Filter.choose(activity, 2, "成人票"));
        assertEquals(asList("老虎滩海洋公园", "圣亚海洋世界"), names());
        list.setSelection(0);
        // Refresh keeps the ticket filter, so the same two rows come back.
        reload(() -> NewsTest.pull(activity, 600));
        assertEquals(asList("老虎滩海洋公园", "圣亚海洋世界"), names());
    }

    @Test
    public void hotelFilterPopupRowOneIsThePriceRange() throws Exception {
        start("hotel");
        // In the hotel popup the price range is row 1, whereas the scenic popup has it at row 0.
        reload(() -> Filter.choose(activity, 1, "300元以上"));
        assertEquals(asList("大连香格里拉大酒店", "大连富丽华大酒店"), names());
    }

    @Test
    public void failedReplyShowsTheNetworkError() throws InterruptedException {
        start("hotel");
        // a price range without its ends: the app sends them as "null", which the server refuses
        shadowOf(activity).callOnActivityResult(20, Activity.RESULT_OK, new Intent().putExtra("type", 1));
        View state = activity.findViewById(R.id.loading_layout_scen_list_id2);
        // Waits until the loading layout contains its message view, then reads the text from it.
        Wait.until(() -> state.findViewById(R.id.loading_data_textview) != null);
        assertEquals("网络异常，无法访问相关数据", ((TextView) state.findViewById(R.id.loading_data_textview)).getText().toString());
        assertEquals("网络连接错误", ShadowToast.getTextOfLatestToast());
    }
}
