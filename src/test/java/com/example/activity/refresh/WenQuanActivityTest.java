/*
 * Drives the leisure-places screen against the local server. start opens home tile 3 through Home
 * and waits for the list's adapter. drag fakes one down, move and up touch on the refresh layout,
 * idling the paused main looper before and after it. The single test checks the first page's rows
 * and the dial intent of a call button, then a pull to refresh and a load-more that finds nothing.
 * It ends with the detail intent that a row click starts.
 */
package com.example.activity.refresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.Home;
import com.example.Wait;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

/** J08: the leisure places as home tile 3 opens them, on a screen tall enough for all of them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class WenQuanActivityTest {

    /**
     * Runs once before any test in the class, so the screen's requests have a server to reach.
     */
    @BeforeClass
    public static void server() throws Exception {
        LocalServer.ensureStarted();
    }

    /** Opens home tile 3 and waits for the first page. */
    public static WenQuanActivity start() throws InterruptedException {
        // The activity is built by Home as tile 3 would open it, so it carries that tile's extras.
        WenQuanActivity activity = Home.open(3, WenQuanActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.content_view);
        // The adapter is set only once the first page has arrived, so its presence marks the end
        // of loading.
        Wait.until(() -> list.getAdapter() != null);
        return activity;
    }

    /** Drags the list by dy (down: refresh, up: load more) and lets the list's delays pass. */
    private static void drag(View layout, float dy) {
        // Advances the main looper's clock by 100 ms, running messages posted within that time
        // before the touch begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long now = SystemClock.uptimeMillis();
        // Keeps both ends of the drag at or above 0. For dy = 400 the finger goes from 0 to 400
        // (pull down). For dy = -400 it goes from 400 to 0 (pull up).
        float y = dy > 0 ? 0 : -dy;
        // All three events share one timestamp, so the layout sees only the distance of the move,
        // not its speed.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y + dy, 0));
        // Two seconds of looper time let the layout's delayed callbacks after the release run
        // before the caller checks the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void showsThePlacesWithTheirCallButtonsRefreshesLoadsMoreAndOpensTheDetail() throws InterruptedException {
        WenQuanActivity activity = start();
        ListView list = (ListView) activity.findViewById(R.id.content_view);
        // The server's first page holds three places.
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("安波温泉", ((TextView) first.findViewById(R.id.alllist_name_text)).getText().toString());
        // The third row's call button is hidden, while the first row's button below starts a dial
        // intent with its number.
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.alllist_call_btn).getVisibility());
        first.findViewById(R.id.alllist_call_btn).performClick();
        assertEquals("tel:0411-83181111", shadowOf(activity).getNextStartedActivity().getDataString());

        View layout = activity.findViewById(R.id.refresh_view);
        // A refresh installs a new adapter, so a change of identity from this reference tells that
        // the refresh completed.
        Object old = list.getAdapter();
        drag(layout, 400);
        Wait.until(() -> list.getAdapter() != old);
        drag(layout, -400);
        // Pulling up asks for the next page. With nothing more to load, the screen shows this
        // toast and leaves the three rows as they were.
        Wait.until(() -> "没有更过数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, list.getAdapter().getCount());

        // Clicking position 1 starts the detail screen. Its intent carries the second place's id
        // and, under the key "title", the string asserted below.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SceneDetailActivity2.class.getName(), detail.getComponent().getClassName());
        assertEquals("4002", detail.getStringExtra("id"));
        assertEquals("大连市甘井子区华北路", detail.getStringExtra("title"));
    }
}
