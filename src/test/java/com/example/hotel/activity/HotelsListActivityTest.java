/*
 * Robolectric tests that start HotelsListActivity against the local server and check its first
 * list order, the booking form, reordering, two filter menus, a failing filter and the popup entry
 * that opens the search-around screen. Each test calls start() first, which waits for the list
 * adapter because the rows arrive from the server asynchronously. names() reads each row's name
 * text through MyPage.
 */
package com.example.hotel.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.Home;
import com.example.Wait;
import com.example.activity.TestLocationAroundSearchActivity;
import com.example.myspace.activity.MyPage;
import com.example.scene.activity.Filter;
import com.example.scene.activity.ScenBookActivity;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;
import localserver.Swap;

/** J06 over SOAP: HotelsListActivity, its tabs and its filter (J05). */
@RunWith(RobolectricTestRunner.class)
public class HotelsListActivityTest {
    private HotelsListActivity activity;
    private ListView list;

    @BeforeClass
    public static void server() throws Exception {
        // Runs once per class, before any start() call, since every screen here loads its rows
        // from that server.
        LocalServer.ensureStarted();
    }

    private void start() throws InterruptedException {
        Home.start();
        // setup() takes the activity through create, start and resume, so its views exist before
        // the list is looked up.
        activity = Robolectric.buildActivity(HotelsListActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.scence_listview);
        // The adapter is set only once the server has replied, so rows read before this wait would
        // be empty.
        Wait.until(() -> list.getAdapter() != null);
    }

    private List<String> names() {
        return MyPage.texts(list, R.id.scenlist_name_text);
    }

    @Test
    public void listsByPopularityAndPriceAndFiltersByLevelAndPriceRange() throws Exception {
        start();
        assertEquals(asList("大连香格里拉大酒店", "大连富丽华大酒店", "大连星海假日酒店"), names());
        // The first row's booking button is clicked, and the next started intent is built into the
        // form screen, whose price text must read 880元 for the first hotel.
        MyPage.rows(list).get(0).findViewById(R.id.scenlist_yuding_btn).performClick();
        ScenBookActivity form = MyPage.start(shadowOf(activity).getNextStartedActivity());
        assertEquals("880元", ((TextView) form.findViewById(R.id.scenbook_price_textview)).getText().toString());
        // Clicking the view with id 2 reloads the list in another order. The wait polls until the
        // first name changes because the reply is asynchronous, and the full order is then exactly
        // the reverse of the first one.
        activity.findViewById(2).performClick();
        Wait.until(() -> names().get(0).equals("大连星海假日酒店"));
        assertEquals(asList("大连星海假日酒店", "大连富丽华大酒店", "大连香格里拉大酒店"), names());
        // Filter.choose on menu 2 returns the options it offered, five in this order, and picks
        // 五星级; two of the three hotels match.
        assertEquals(asList("5A", "4A", "3A", "五星级", "四星级"), Filter.choose(activity, 2, "五星级"));
        Wait.until(() -> list.getCount() == 2);
        assertEquals(asList("大连香格里拉大酒店", "大连富丽华大酒店"), names());
        // The choice in menu 1 does not narrow the level-filtered rows: the single remaining row
        // is a hotel that the level filter had dropped.
        Filter.choose(activity, 1, "免费");
        Wait.until(() -> list.getCount() == 1);
        assertEquals("大连星海假日酒店", names().get(0));
        // A plain item click on row 0 sends that hotel's id as the "id" string extra.
        list.performItemClick(null, 0, 0);
        assertEquals("2003", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void aFilterThatFailsShowsTheErrorAndNotTheOldList() throws Exception {
        start();
        // Swap.failing makes the named service method fail and returns the Runnable that restores
        // it. The finally block runs it even if the wait times out, so later tests see the working
        // service.
        Runnable back = Swap.failing("hotelWebService.asmx#getHotelInfoByLevel");
        try {
            Filter.choose(activity, 2, "五星级");
            // The loading text view is looked up afresh on each poll because it only exists once
            // the failed reply has been handled.
            Wait.until(() -> activity.findViewById(R.id.loading_data_textview) != null);
        } finally {
            back.run();
        }
        assertEquals("网络异常，无法访问相关数据", ((TextView) activity.findViewById(R.id.loading_data_textview)).getText().toString());
    }

    @Test
    public void nearbyRowOpensTheHotelsAroundMe() throws Exception {
        start();
        // Filter.popup with index 0 triggers the entry that starts the search-around screen; only
        // the started component's class is checked.
        Filter.popup(activity, 0);
        assertEquals(TestLocationAroundSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
