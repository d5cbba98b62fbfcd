/*
 * Robolectric tests that open JHotelListActivity from a home tile, 1 for hotels and 2 for food,
 * and check row texts, the struck-through old price, the no-price case, re-sorting and the intents
 * that rows send. start() waits for the server's rows before anything is read. text() builds a
 * fresh row view through the adapter with no view to reuse, so it reads the bound data whether or
 * not that row is laid out.
 */
package com.example.hotel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.Home;
import com.example.Wait;
import com.example.scene.activity.JSecnceDetailActivityTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/** J06 hotels and J07 food: JHotelListActivity as home tiles 1 and 2 open it; J10 the hotel detail its rows open. */
@RunWith(RobolectricTestRunner.class)
public class JHotelListActivityTest {
    private JHotelListActivity activity;
    private ListView list;

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.ensureStarted();
    }

    private void start(int tile) throws InterruptedException {
        activity = Home.open(tile, JHotelListActivity.class);
        list = (ListView) activity.findViewById(R.id.traffic_listView);
        Wait.until(() -> list.getAdapter() != null);
    }

    private TextView text(int row, int id) {
        return (TextView) list.getAdapter().getView(row, null, list).findViewById(id);
    }

    @Test
    public void hotelsShowTheirPriceOrTheNoPriceTextAndOpenTheHotelDetail() throws InterruptedException {
        start(1);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("大连香格里拉大酒店", text(0, R.id.scenlist_name_text).getText().toString());
        TextView oldPrice = text(0, R.id.scence_list_oldprice);
        assertEquals("原价: 880", oldPrice.getText().toString());
        // The old price must be drawn with the strike-through flag set on its paint, not only
        // carry the 原价 text.
        assertTrue((oldPrice.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("大连星海假日酒店", text(2, R.id.scenlist_name_text).getText().toString());
        // A hotel with no price shows the 暂不支持预定 text in the old-price slot, and its price view is
        // GONE.
        assertEquals("暂不支持预定", text(2, R.id.scence_list_oldprice).getText().toString());
        assertEquals(View.GONE, text(2, R.id.scence_list_price).getVisibility());
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The scene tests' shared helper starts the detail screen from this intent, checks its
        // title and favourites it as the given user.
        JSecnceDetailActivityTest.favouriteFromRow(shadowOf(activity).getNextStartedActivity(), JHotelDetailActivity.class,
                "大连富丽华大酒店", "lisi", "abc123");
    }

    @Test
    public void foodSortsByPriceAndItsRowsOpenTheProductDetail() throws InterruptedException {
        start(2);
        assertEquals("天天渔港（人民路店）", text(0, R.id.scenlist_name_text).getText().toString());
        // The old adapter is kept because sorting sets a new adapter object, so the wait compares
        // identities rather than contents.
        Object old = list.getAdapter();
        activity.findViewById(R.id.rp3).performClick();
        Wait.until(() -> list.getAdapter() != old);
        assertEquals("老菜馆", text(0, R.id.scenlist_name_text).getText().toString());
        assertEquals("80", text(0, R.id.scence_list_price).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(JHotelDetailActivity.class.getName(), started.getComponent().getClassName());
        // Food rows also start JHotelDetailActivity, with the product's id as the "id" extra.
        assertEquals("3002", started.getStringExtra("id"));
    }
}
