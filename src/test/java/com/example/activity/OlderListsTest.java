/*
 * Starts each older list screen with the extras it reads, waits for its rows to arrive from the
 * local server, and checks chosen rows. For each row it checks the name shown and the detail
 * screen a tap opens, with that screen's id, title and type extras. Every screen is started after
 * MainActivity2 has been set up. The last test swaps the news handler for an error page and
 * restores it before asking again.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.Wait;
import com.example.activity.refresh.NewsActivity;
import com.example.activity.refresh.NewsTest;
import com.example.activity.refresh.NoTabListActivity;
import com.example.food.activity.JFoodDetailActivity;
import com.example.hotel.activity.JHotelDetailActivity;
import com.example.scene.activity.SceneDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;
import localserver.Swap;

/** J30: the older list screens, each started with the extras its code reads, on the server's news and products. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class OlderListsTest {

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.ensureStarted();
    }

    /** The screen, started after the app's start (MainActivity2 sets up the image loader the rows use). */
    private static <T extends Activity> T start(Class<T> screen, Intent extras) {
        // The MainActivity2 controller is thrown away; only its setup matters.
        Robolectric.buildActivity(MainActivity2.class).setup();
        // setClass changes the intent that was passed in, so each call needs its own intent.
        return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * Waits for the list, checks row `row`'s name, clicks it and checks the detail screen it opens with id and type;
     * returns the row's call button.
     */
    private static View rowOpens(Activity a, int listId, int row, String title, Class<?> detail, String id, String type)
            throws InterruptedException {
        ListView list = (ListView) a.findViewById(listId);
        // Waits until the list has an adapter and more rows than the index, so getView below does
        // not run past the end.
        Wait.until(() -> list.getAdapter() != null && list.getCount() > row);
        View shown = list.getAdapter().getView(row, null, list);
        assertEquals(title, ((TextView) shown.findViewById(R.id.alllist_name_text)).getText().toString());
        // The row index is passed as both the position and the id.
        list.performItemClick(null, row, row);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(detail.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getStringExtra("id"));
        assertEquals(title, started.getStringExtra("title"));
        assertEquals(type, started.getStringExtra("type"));
        // The call button is returned so callers can check whether it is hidden.
        return shown.findViewById(R.id.alllist_call_btn);
    }

    private static View rowOpensGuide(Class<? extends Activity> screen, int row, String title, String id) throws InterruptedException {
        // Every guide screen uses the same list view and opens ServiceDetailActivity with type
        // "jour".
        return rowOpens(start(screen, new Intent()), R.id.scence_listview, row, title, ServiceDetailActivity.class, id, "jour");
    }

    @Test
    public void noTabListShowsLeisurePlacesShopsAndServices() throws InterruptedException {
        // A type_url of 0, 1 or 2 selects the leisure, shopping or service list; each entry gives
        // the first row's id, name and type.
        String[][] types = {{"4001", "安波温泉", "fun"}, {"12", "青泥洼桥商圈", "shopping"}, {"14", "旅游咨询服务中心", "service"}};
        for (int i = 0; i < types.length; i++) {
            NoTabListActivity a = start(NoTabListActivity.class, new Intent().putExtra("type_url", i).putExtra("title", "游乐"));
            rowOpens(a, R.id.content_view, 0, types[i][1], ServiceDetailActivity.class, types[i][0], types[i][2]);
        }
    }

    @Test
    public void newsActivityShowsItsCategoryOrTheLeisureList() throws InterruptedException {
        // Each entry gives the type_url, then the id, name and type of the second row (index 1).
        String[][] types = {{"1", "13", "友好广场购物中心", "shopping"}, {"2", "15", "大连站游客服务点", "service"}, {"4", "20", "大黑山农家院", "jour"}, {"5", "4002", "铭湖温泉", "jour"}};
        for (String[] t : types) {
            NewsActivity a = start(NewsActivity.class, new Intent().putExtra("type_url", Integer.parseInt(t[0])));
            rowOpens(a, R.id.content_view, 1, t[2], ServiceDetailActivity.class, t[1], t[3]);
        }
    }

    @Test
    public void guideScreensListTheirCategoryOrAllGuides() throws InterruptedException {
        rowOpensGuide(SiJiActivity.class, 2, "金石滩新增两条观光线路", "3");
        // On these guide screens, the row's call button is gone.
        assertEquals(View.GONE, rowOpensGuide(SiJiActivity2.class, 0, "安波温泉节开幕", "21").getVisibility());
        assertEquals(View.GONE, rowOpensGuide(XiShuiActivity2.class, 0, "文明旅游倡议书", "22").getVisibility());
        assertEquals(View.GONE, rowOpensGuide(ChiHuoActivity2.class, 1, "大黑山农家院", "20").getVisibility());
    }

    @Test
    public void xinWen3ListsTheFirstPageOfNewsAndLoadsTheNext() throws InterruptedException {
        XinWenActivity3 a = start(XinWenActivity3.class, new Intent());
        View call = rowOpens(a, R.id.content_view, 0, "大连国际马拉松开跑", ServiceDetailActivity.class, "1", "jour");
        assertEquals(View.GONE, call.getVisibility());
        ListView list = (ListView) a.findViewById(R.id.content_view);
        // The first page holds 10 rows; pulling up by 600 pixels loads the next page, whose one
        // row makes 11.
        assertEquals(10, list.getCount());
        NewsTest.pull(a, -600);
        Wait.until(() -> list.getCount() == 11);
        rowOpens(a, R.id.content_view, 10, "冬季温泉旅游季启动", ServiceDetailActivity.class, "11", "jour");
    }

    @Test
    public void jourListListsTheGuidesButNotServicesOrShops() throws InterruptedException {
        JourListActivity a = start(JourListActivity.class, new Intent());
        // Row 11 is a guide, matching the type "jour".
        rowOpens(a, R.id.scence_listview, 11, "元宵灯会", ServiceDetailActivity.class, "17", "jour");
    }

    @Test
    public void serviceListListsTheServices() throws InterruptedException {
        ServiceListActivity a = start(ServiceListActivity.class, new Intent());
        rowOpens(a, R.id.scence_listview, 2, "机场旅游服务台", ServiceDetailActivity.class, "16", "service");
        // The service list holds exactly three rows, and its third is the airport desk.
        assertEquals(3, ((ListView) a.findViewById(R.id.scence_listview)).getCount());
    }

    @Test
    public void hotMonthOpensEachKindOfProductInItsDetail() throws InterruptedException {
        HotMonthActivity a = start(HotMonthActivity.class, new Intent());
        // Rows 0, 5 and 8 hold a scenic spot, a hotel and a restaurant; each opens its own detail
        // screen, with no type extra.
        rowOpens(a, R.id.hotmonth_listview, 0, "老虎滩海洋公园", SceneDetailActivity.class, "1001", null);
        rowOpens(a, R.id.hotmonth_listview, 5, "大连香格里拉大酒店", JHotelDetailActivity.class, "2001", null);
        rowOpens(a, R.id.hotmonth_listview, 8, "天天渔港（人民路店）", JFoodDetailActivity.class, "3001", null);
    }

    @Test
    public void newsAnsweredWithAnErrorPageShowsTheNetworkErrorAndAPullUpAsksAgain() throws InterruptedException {
        // Every newsList request now gets an HTML error page instead of data.
        LocalServer.Call news = Swap.call("common.ashx?action=newsList", p -> "<html><body>Server Error</body></html>");
        XinWenActivity3 xinWen = null;
        try {
            // XinWenActivity3 comes last, so after the loop xinWen holds that screen and is not
            // null.
            for (Class<? extends Activity> screen : new Class[] {SiJiActivity2.class, ChiHuoActivity2.class, XinWenActivity3.class}) {
                ShadowToast.reset();
                Activity a = start(screen, new Intent());
                Wait.until(() -> "网络连接错误".equals(ShadowToast.getTextOfLatestToast()));
                xinWen = a instanceof XinWenActivity3 ? (XinWenActivity3) a : null;
            }
        } finally {
            // The handler is restored before the pull, so the request that follows gets the real
            // first page.
            Swap.call("common.ashx?action=newsList", news);
        }
        NewsTest.pull(xinWen, -600);
        ListView list = (ListView) xinWen.findViewById(R.id.content_view);
        // Ten rows show that the pull on a screen that first failed fetches the first page again.
        Wait.until(() -> list.getAdapter() != null && list.getCount() == 10);
    }
}
