/*
 * Checks the home tab as the app's launch intent starts it. start builds MainActivity2 and waits
 * until the grid shows its 4 header cells and the tiles, so tile i sits at child 4 + i. The tests
 * cover the banner's three turning pages, the twelve tile titles with their 64-pixel-wide images,
 * the intent a tile starts, and that an extra category from the server adds no thirteenth tile.
 */
package com.example.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.example.Wait;
import com.example.activity.MainActivity2;
import com.example.scene.activity.JScenceListActivity;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import localserver.LocalServer;
import localserver.Swap;

/** J01: the home tab from the app's start. MainActivity2 is never destroyed (its onDestroy exits). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class HomeTabTest {
    /**
     * Expected tile titles in grid order; TILES.length (12) also sets how many children start
     * waits for.
     */
    private static final String[] TILES = {"智慧旅游", "酒店住宿", "特色美食", "休闲娱乐", "购物广场", "服务中心",
            "缤纷节日", "农家乐", "新闻动态", "火车票查询", "公交查询", "扫一扫"};

    /**
     * Set by start and read by tileImage and the tests, so start must run first.
     */
    private GridView grid;

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.ensureStarted();
    }

    /** Starts the app from its launcher intent and waits for the home tab's tiles (one header row of 4 cells). */
    private MainActivity2 start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent makes MainActivity2 start as it does from the home screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class, launch).setup().get();
        grid = (GridView) activity.findViewById(R.id.home_page_gridview);
        // Waits for more than 4 + 12 = 16 children, which means the tiles built from the server's
        // reply are laid out.
        Wait.until(() -> grid.getChildCount() > 4 + TILES.length);
        return activity;
    }

    private ImageView tileImage(int i) {
        // Offset by the 4 header cells: tile 0 is child 4 and tile 11 is child 15.
        return (ImageView) grid.getChildAt(4 + i).findViewById(R.id.gridItemImage);
    }

    @Test
    public void showsTheServersBannerAndTiles() throws InterruptedException {
        start();
        ConvenientBanner<?> banner = (ConvenientBanner<?>) grid.findViewById(R.id.head_convenientBanner);
        // The banner's first child is its ViewPager, whose adapter holds the server's three banner
        // pages.
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertTrue(banner.isTurning());
        for (int i = 0; i < TILES.length; i++) {
            assertEquals(TILES[i], ((TextView) grid.getChildAt(4 + i).findViewById(R.id.gridItemTitle)).getText().toString());
            final int tile = i;
            // Tile images load after the titles, so each one is awaited before its bitmap width is
            // checked.
            Wait.until(() -> tileImage(tile).getDrawable() != null);
            assertEquals(64, ((BitmapDrawable) tileImage(i).getDrawable()).getBitmap().getWidth());
        }
    }

    @Test
    public void tileOpensItsScreenWithTheServersCategory() throws InterruptedException {
        MainActivity2 activity = start();
        // Child 4, adapter position 4, is the first tile.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(JScenceListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("智慧旅游", started.getStringExtra("title"));
        assertEquals("scence", started.getStringExtra("type"));
        // The title, type and category id extras come from the server's data for that tile.
        assertEquals("101", started.getStringExtra("categoryId"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFifteenthCategoryShowsNoThirteenthTile() throws InterruptedException {
        // The server key for the home tab's data, replaced for this test only.
        String key = "main.ashx?action=mainRollView";
        // A one-slot array lets the lambda call the handler that Swap.call returns only after the
        // lambda exists.
        LocalServer.Call[] home = new LocalServer.Call[1];
        // The replacement calls the saved handler and then appends a copy of the last category, so
        // the reply holds one category more than usual.
        home[0] = Swap.call(key, p -> {
            Map<String, Object> reply = (Map<String, Object>) home[0].run(p);
            List<Object> categories = (List<Object>) reply.get("mainPage");
            categories.add(categories.get(categories.size() - 1));
            return reply;
        });
        try {
            start();
        } finally {
            // Restores the saved handler even when start fails, so later tests get the normal
            // reply.
            Swap.call(key, home[0]);
        }
        assertEquals("扫一扫", ((TextView) grid.getChildAt(4 + 11).findViewById(R.id.gridItemTitle)).getText().toString());
        // The child after the twelfth tile has no title view, so the extra category did not become
        // a tile.
        assertNull(grid.getChildAt(4 + 12).findViewById(R.id.gridItemTitle));
    }
}
