/*
 * Tests the scenic spot list against the local server: the default popularity order, the distance
 * and price tabs, loading the next page by dragging at the bottom, and a refresh that fails. Each
 * test calls start, which stores a position before building the screen and waits for its first
 * page of ten; tab and moveAtTheBottom then act on the shared activity and list fields. A new page
 * is detected by the list getting a different adapter or a higher count, and rows are read by
 * building each row's view from the adapter.
 */
package com.example.scene.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.example.Home;
import com.example.Wait;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;
import localserver.Swap;

/** J04: the scenic spots list as home tile 0 opens it. */
@RunWith(RobolectricTestRunner.class)
public class JScenceListActivityTest {
    /**
     * Set by start; each test calls start first, as the helpers below use these fields.
     */
    private JScenceListActivity activity;
    private ListView list;

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.ensureStarted();
    }

    /** Opens home tile 0 at a position by 星海广场 and waits for the first page. */
    private void start() throws InterruptedException {
        Intent intent = Home.tile(0);
        // The position is stored before the screen is built, so the distance tab can sort by it.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putString("latitude", "38.8780").putString("longitude", "121.5852").commit();
        activity = Robolectric.buildActivity(JScenceListActivity.class, intent).setup().get();
        list = (ListView) activity.findViewById(R.id.traffic_listView);
        Wait.until(() -> list.getAdapter() != null);
    }

    private String text(int row, int id) {
        // Builds the row with no view to reuse, so the text comes from the adapter alone, whether
        // or not the row is on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** Picks a tab and waits for the new first page. */
    private void tab(int id) throws InterruptedException {
        // Keeps the current adapter so the wait below ends only when the tab's load has put a
        // different one in place.
        Object old = list.getAdapter();
        activity.findViewById(id).performClick();
        Wait.until(() -> list.getAdapter() != old);
    }

    /** Scrolls to the bottom and sends that many move events there, as one drag does. */
    private void moveAtTheBottom(int moves) {
        ScrollView scroll = (ScrollView) activity.findViewById(R.id.traffic_mysl);
        // Scrolling to the child's height minus the view's height puts the scroll view at its
        // lowest offset.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getHeight());
        long now = SystemClock.uptimeMillis();
        // Each move event is dispatched at the bottom, as one drag would send them.
        for (int i = 0; i < moves; i++) scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 0, 0));
    }

    @Test
    public void showsTheMostPopularFirstAndARowOpensItsDetail() throws InterruptedException {
        start();
        ConvenientBanner<?> banner = (ConvenientBanner<?>) activity.findViewById(R.id.jscence_convenientBanner);
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("老虎滩海洋公园", text(0, R.id.scenlist_name_text));
        assertEquals("5A", text(0, R.id.scenlist_level_text));
        assertEquals("原价: 220", text(0, R.id.scence_list_oldprice));
        assertEquals("星海广场", text(1, R.id.scenlist_name_text));
        assertEquals("无门票", text(1, R.id.scence_list_oldprice));
        View free = list.getAdapter().getView(1, null, list);
        // Reuses the view of row 1, which showed no ticket price, for row 0; the price view must
        // become visible again instead of keeping the state of the reused view.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, free, list).findViewById(R.id.scence_list_price).getVisibility());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(JSecnceDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1001", started.getStringExtra("id"));
        assertEquals("老虎滩海洋公园", started.getStringExtra("title"));
    }

    @Test
    public void tabsSortByDistanceAndPriceAndTheBottomLoadsTheNextPage() throws InterruptedException {
        start();
        tab(R.id.rp1);
        assertEquals("星海广场", text(0, R.id.scenlist_name_text));
        assertEquals("圣亚海洋世界", text(1, R.id.scenlist_name_text));
        tab(R.id.rp3);
        String[] cheapest = {"星海广场", "滨海路", "东港音乐喷泉", "棒棰岛"};
        for (int i = 0; i < cheapest.length; i++) assertEquals(cheapest[i], text(i, R.id.scenlist_name_text));
        assertEquals("老虎滩海洋公园", text(9, R.id.scenlist_name_text));
        // One move at the bottom loads the next page, growing the list from 10 rows to 11.
        moveAtTheBottom(1);
        Wait.until(() -> list.getAdapter().getCount() == 11);
        assertEquals("发现王国主题公园", text(10, R.id.scenlist_name_text));
    }

    @Test
    public void aDragAtTheBottomWhileATabLoadsAddsNoPage() throws InterruptedException {
        start();
        // Two moves while still on the default tab, then a tab change; the list must end with the
        // tab's ten rows and no page added after them.
        moveAtTheBottom(2);
        tab(R.id.rp3);
        Wait.until(() -> list.getAdapter().getCount() == 10);
        assertEquals("星海广场", text(0, R.id.scenlist_name_text));
    }

    @Test
    public void aFailedRefreshStopsTheSpinner() throws InterruptedException {
        start();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.scence_refresh);
        // Clears earlier toasts so the wait below sees only a toast raised by this refresh.
        ShadowToast.reset();
        // Makes the popularity list request fail and returns the step that restores it.
        Runnable back = Swap.failing("attractionWebService.ashx?action=getAttractionInfoListRenqi");
        try {
            refresh.setRefreshing(true);
            activity.onRefresh();
            Wait.until(() -> ShadowToast.getLatestToast() != null);
        } finally {
            // Restores the request even if the wait fails, so later tests get normal replies.
            back.run();
        }
        assertEquals("网络连接错误", ShadowToast.getTextOfLatestToast());
        // The failed refresh must also stop the spinner that was set running above.
        assertFalse(refresh.isRefreshing());
    }
}
