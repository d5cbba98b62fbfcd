/*
 * Starts the app from its launcher intent, taps the home search icon and starts NewSearchActivity
 * from the intent that tap queued. The tests type into the search field and read rows through the
 * list's adapter. Some queries wait for the list to fill. Others run straight after and are
 * checked without waiting, once results have arrived.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.Wait;
import com.example.scene.activity.JSecnceDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/** J02: the search, from the home tab's search icon. */
@RunWith(RobolectricTestRunner.class)
public class NewSearchActivityTest {
    private NewSearchActivity search;
    private ListView list;

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.ensureStarted();
    }

    private void start() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        main.findViewById(R.id.main_search_img).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewSearchActivity.class.getName(), intent.getComponent().getClassName());
        search = Robolectric.buildActivity(NewSearchActivity.class, intent).setup().get();
        list = (ListView) search.findViewById(R.id.search_list);
    }

    private String title(int row) {
        // A null convertView makes the adapter build a fresh row, whose title view is then read.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.search_item_text)).getText().toString();
    }

    @Test
    public void namesHoldingTheWordsTypedOpenTheirDetail() throws InterruptedException {
        start();
        ((EditText) search.findViewById(R.id.search_edit)).setText("海洋");
        // The first query waits for the server's reply, up to 10 s.
        Wait.until(() -> list.getCount() == 2);
        assertEquals("老虎滩海洋公园", title(0));
        assertEquals("圣亚海洋世界", title(1));
        ((EditText) search.findViewById(R.id.search_edit)).setText(" 世界 圣亚");
        // No wait is needed here. Both words must appear in any order, and the leading space is
        // ignored: only the second of the two earlier rows contains both.
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(JSecnceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row's item id and name travel to the detail screen as extras.
        assertEquals("1006", detail.getStringExtra("id"));
        assertEquals("圣亚海洋世界", detail.getStringExtra("title"));
        ((EditText) search.findViewById(R.id.search_edit)).setText("博物馆");
        // This query waits again before its single row is read.
        Wait.until(() -> list.getCount() == 1);
        assertEquals("大连自然博物馆", title(0));
    }

    @Test
    public void noNameHoldsAHotelsName() throws InterruptedException {
        start();
        ((EditText) search.findViewById(R.id.search_edit)).setText("公园");
        Wait.until(() -> list.getCount() == 2);
        ((EditText) search.findViewById(R.id.search_edit)).setText("香格里拉");
        // A hotel name finds no row, and this is checked without waiting, once the list has
        // already loaded once.
        assertEquals(0, list.getCount());
    }
}
