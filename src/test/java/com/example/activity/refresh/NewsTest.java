/*
 * Drives the news list, article and web-page screens under Robolectric against the local server,
 * checking what each screen shows and which screen it opens next. The list tests reach the list
 * through newsTile, which clicks the home grid and returns the recorded intent without starting
 * it, so each test builds the list activity itself. The pull helper sends a synthetic drag to the
 * refresh layout and then advances the main looper, so a following list or Wait call can see the
 * reply. Within a test the pulls run in order: upward drags load further pages, and a downward
 * drag from the first row starts over.
 */
package com.example.activity.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.android.volley.NetworkDispatcher;
import com.example.Wait;
import com.example.activity.MainActivity2;
import com.example.customview.CommonTopView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;
import localserver.Swap;

/** J28 a news category from its home tile, J29 an article, J55 a web page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class NewsTest {

    /**
     * Runs once before any test in the class, so every request the screens make has a server to
     * answer it.
     */
    @BeforeClass
    public static void server() throws Exception {
        LocalServer.ensureStarted();
    }

    /** The intent of home tile 8 (新闻动态), as the app sends it. */
    private static Intent newsTile() throws InterruptedException {
        // Starts the home screen from the launcher intent the package manager gives for the app's
        // own package, as a user launching it would.
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class, launch).setup().get();
        GridView grid = (GridView) home.findViewById(R.id.home_page_gridview);
        // Waits until the grid holds more than 16 children, so the child at position 12 clicked
        // next exists.
        Wait.until(() -> grid.getChildCount() > 16);
        // Passes 4 + 8 = 12 as the view's index, the position and the id alike; Robolectric only
        // records the resulting start, which is handed back for the caller to build.
        grid.performItemClick(grid.getChildAt(4 + 8), 4 + 8, 4 + 8);
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Waits for the exact count rather than a minimum, so a caller can wait out an appended page
     * (10 to 11) as well as a refresh back to the first page (11 to 10).
     */
    private static ListView list(Activity a, int count) throws InterruptedException {
        ListView list = (ListView) a.findViewById(R.id.content_view);
        Wait.until(() -> list.getAdapter() != null && list.getCount() == count);
        return list;
    }

    /**
     * Inflates row i afresh through the adapter instead of reading on-screen children, so rows
     * outside the visible area, such as row 10, can still be read.
     */
    private static String row(ListView list, int i, int id) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    /** A finger drag on the pull layout by dy pixels (down refreshes, up loads more), then the code's one-second wait
     *  and the layout's one second before it takes the next pull. */
    public static void pull(Activity a, float dy) {
        View layout = a.findViewById(R.id.refresh_view);
        // All events share the one timestamp t; only their y positions change.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 800, 0));
        // For dy = -600 the ten moves land at 740, 680 and so on down to 200, so the layout sees a
        // gradual drag instead of a single jump.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 800 + dy * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 800 + dy, 0));
        // Runs the main looper's tasks due within two seconds, which covers both one-second delays
        // before the next pull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void homeTileListsItsCategoryAndARowOpensTheArticle() throws InterruptedException {
        // The tile's intent must name the category list screen before that screen is built from
        // it.
        Intent tile = newsTile();
        assertEquals(NoTabListActivity2.class.getName(), tile.getComponent().getClassName());
        NoTabListActivity2 activity = Robolectric.buildActivity(NoTabListActivity2.class, tile).setup().get();
        // The first page holds 10 rows.
        ListView list = list(activity, 10);
        assertEquals("新闻动态", ((CommonTopView) activity.findViewById(R.id.scence_list_topview)).getAppTitle().getText().toString());
        assertEquals("大连国际马拉松开跑", row(list, 0, R.id.alllist_name_text));
        assertEquals("地址：三万名跑者沿滨海路奔跑。", row(list, 0, R.id.alllist_adress_text));
        // Clicking row 1 must pass that row's id and title on to the article screen.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageDatailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("2", article.getStringExtra("id"));
        assertEquals("星海广场夜景灯光秀上线", article.getStringExtra("title"));
    }

    @Test
    public void loadMoreAppendsTheNextPageUntilNoneIsLeftAndRefreshStartsOver() throws InterruptedException {
        NoTabListActivity2 activity = Robolectric.buildActivity(NoTabListActivity2.class, newsTile()).setup().get();
        list(activity, 10);
        // An upward drag loads page 2, which adds one row: 10 become 11.
        pull(activity, -600);
        ListView list = list(activity, 11);
        assertEquals("冬季温泉旅游季启动", row(list, 10, R.id.alllist_name_text));
        // A second load finds nothing further, so the count stays 11 and a toast says so.
        pull(activity, -600);
        Wait.until(() -> "没有更多内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, list.getCount());
        // Back at the first row, a downward drag refreshes and the list returns to the first page
        // of 10.
        list.setSelection(0);
        pull(activity, 600);
        list(activity, 10);
        // None of these pulls may open another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loadMoreAfterAFailedOneAsksForTheSamePage() throws InterruptedException {
        NoTabListActivity2 activity = Robolectric.buildActivity(NoTabListActivity2.class, newsTile()).setup().get();
        list(activity, 10);
        // A one-element array lets the lambda hand the requested page number back to the test.
        String[] asked = new String[1];
        // Replaces the server's news-list handler with one that records the page and then fails;
        // the handler it replaced is kept in news.
        LocalServer.Call news = Swap.call("common.ashx?action=newsList", p -> {
            asked[0] = p.get("page");
            throw new IllegalArgumentException("failed for the test");
        });
        try {
            pull(activity, -600);
            Wait.until(() -> asked[0] != null && "网络连接错误".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Swap.call("common.ashx?action=newsList", news);
        }
        // The failed load had asked for page 2.
        assertEquals("2", asked[0]);
        // Retrying asks for page 2 again and gets its row, so a failed load must not move the page
        // counter on.
        pull(activity, -600);
        ListView list = list(activity, 11);
        assertEquals("冬季温泉旅游季启动", row(list, 10, R.id.alllist_name_text));
    }

    @Test
    public void failedReplyShowsTheNetworkError() throws InterruptedException {
        // A type of "0" names no category; the test relies on the server's reply to it failing.
        Intent noCategory = new Intent(RuntimeEnvironment.getApplication(), NoTabListActivity2.class).putExtra("type", "0");
        NoTabListActivity2 activity = Robolectric.buildActivity(NoTabListActivity2.class, noCategory).setup().get();
        // The error text appears in the list's loading layout, and a toast is shown as well.
        TextView state = (TextView) activity.findViewById(R.id.loading_layout_scen_list_id2).findViewById(R.id.loading_data_textview);
        Wait.until(() -> "网络异常，无法访问相关数据".equals(state.getText().toString()));
        assertEquals("网络连接错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void articleShowsTheServersPageAndItsChannelAsTitle() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MessageDatailActivity.class).putExtra("id", "14");
        MessageDatailActivity activity = Robolectric.buildActivity(MessageDatailActivity.class, open).setup().get();
        TextView title = ((CommonTopView) activity.findViewById(R.id.scence_list_topview)).getAppTitle();
        // The title starts empty and is filled from the reply, so the test waits for the channel
        // name.
        Wait.until(() -> "服务中心".equals(title.getText().toString()));
        // Robolectric's WebView renders nothing, so the test fetches the URL the view was given
        // and checks the page's heading itself.
        String url = shadowOf((WebView) activity.findViewById(R.id.message_detail_web)).getLastLoadedUrl();
        assertTrue(page(url).contains("<h1>旅游咨询服务中心</h1>"));
    }

    @Test
    public void webPageShowsItsTitleAndLeavesNoThreadsWhenClosed() throws Exception {
        String url = "http://tourist.tourism-portal.example/webview/block.aspx?id=21";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OtherUrlActivity.class).putExtra("url", url);
        // Counts the live Volley dispatcher threads before the screen exists, as the baseline for
        // after it is destroyed.
        long dispatchers = volleyDispatchers();
        ActivityController<OtherUrlActivity> screen = Robolectric.buildActivity(OtherUrlActivity.class, open).setup();
        OtherUrlActivity activity = screen.get();
        WebView web = (WebView) activity.findViewById(R.id.message_detail_web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView renders nothing: hand the page's title on as a browser would
        String html = page(url);
        // 7 is the length of "<title>", so the substring is exactly the text between the two tags.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>")));
        TextView title = ((CommonTopView) activity.findViewById(R.id.scence_list_topview)).getAppTitle();
        assertEquals("安波温泉节开幕", title.getText().toString());
        // The top bar does not simply copy every page title: this title is shown under a different
        // heading.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "挂号");
        assertEquals("医疗服务", title.getText().toString());
        screen.pause().stop().destroy();
        // Waits until the live dispatcher count is back at or below the baseline, so no dispatcher
        // outlives the closed screen.
        Wait.until(() -> volleyDispatchers() <= dispatchers);
    }

    private static long volleyDispatchers() {
        // Scans every thread in the JVM, keeping only live Volley NetworkDispatcher threads.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    private static String page(String url) throws Exception {
        // Reads the whole page over HTTP and decodes it as UTF-8; try-with-resources closes the
        // stream even when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
