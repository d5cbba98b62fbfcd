/*
 * Checks FoodListActivity against the local server. The list first comes sorted by popularity.
 * Clicking the sort view with id 2 re-sorts it by price. A row's booking button opens the booking
 * form with that restaurant's name and price, and a row click starts the restaurant detail with
 * the row's id. MyPage helpers read row texts and build started activities.
 */
package com.example.food.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.Home;
import com.example.Wait;
import com.example.myspace.activity.MyPage;
import com.example.scene.activity.ScenBookActivity;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/** J07 over SOAP: FoodListActivity. */
@RunWith(RobolectricTestRunner.class)
public class FoodListActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before the class's test, so the list's request has a server to answer it.
        LocalServer.ensureStarted();
    }

    @Test
    public void listsByPopularityThenPriceAndARowOpensItsDetail() throws Exception {
        // Home.start() is called before the food list is built.
        Home.start();
        FoodListActivity activity = Robolectric.buildActivity(FoodListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.scence_listview);
        // The adapter appears only after the server's reply, so the row texts are read after this
        // wait.
        Wait.until(() -> list.getAdapter() != null);
        List<String> names = MyPage.texts(list, R.id.scenlist_name_text);
        assertEquals(asList("天天渔港（人民路店）", "老菜馆", "海之味海鲜"), names);
        // The price sort view is found by the literal id 2, not by a resource id.
        assertEquals("价格", ((TextView) activity.findViewById(2)).getText().toString());
        activity.findViewById(2).performClick();
        // Re-sorting happens after another reply, so the test waits until the cheapest restaurant
        // heads the list.
        Wait.until(() -> MyPage.texts(list, R.id.scenlist_name_text).get(0).equals("老菜馆"));
        assertEquals(asList("老菜馆", "海之味海鲜", "天天渔港（人民路店）"), MyPage.texts(list, R.id.scenlist_name_text));
        MyPage.rows(list).get(0).findViewById(R.id.scenlist_yuding_btn).performClick();
        // MyPage.start builds the activity that the booking button's intent names, so its fields
        // can be read.
        ScenBookActivity form = MyPage.start(shadowOf(activity).getNextStartedActivity());
        assertEquals("老菜馆", ((TextView) form.findViewById(R.id.scenbook_scetext)).getText().toString());
        assertEquals("80元", ((TextView) form.findViewById(R.id.scenbook_price_textview)).getText().toString());
        // A null view is passed, so the list's click handling works from the position alone.
        // Position 0 is now the first row after sorting by price, and its id is 3002.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(JFoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3002", detail.getStringExtra("id"));
    }
}
