/*
 * Opens JFoodListActivity with the extras of home tile 2 and checks its first row. A click on the
 * third row then starts an intent, which goes to the shared restaurant-detail favourite check from
 * JSecnceDetailActivityTest along with a user's name and password.
 */
package com.example.food.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.Home;
import com.example.Wait;
import com.example.scene.activity.JSecnceDetailActivityTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/** J07 in JFoodListActivity (with the extras of the food tile) and J11 the restaurant detail its rows open. */
@RunWith(RobolectricTestRunner.class)
public class JFoodListActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before the class's test, so the list's request has a server to answer it.
        LocalServer.ensureStarted();
    }

    @Test
    public void aRowOpensTheRestaurantDetailWhoseFavouriteIsKept() throws InterruptedException {
        // Copies the food tile's intent and only swaps its target class, so the list gets the same
        // extras as when it is opened from the home screen.
        Intent food = new Intent(Home.tile(2)).setClass(RuntimeEnvironment.getApplication(), JFoodListActivity.class);
        JFoodListActivity activity = Robolectric.buildActivity(JFoodListActivity.class, food).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.traffic_listView);
        // The adapter is set once the server's reply arrives.
        Wait.until(() -> list.getAdapter() != null);
        assertEquals("天天渔港（人民路店）", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.scenlist_name_text)).getText().toString());
        // Position 2 is the third row. Its detail intent is taken just below and handed on with
        // the expected class, the restaurant's name and the account to use.
        list.performItemClick(list.getChildAt(2), 2, 2);
        JSecnceDetailActivityTest.favouriteFromRow(shadowOf(activity).getNextStartedActivity(), JFoodDetailActivity.class,
                "海之味海鲜", "zhangsan", "123456");
    }
}
