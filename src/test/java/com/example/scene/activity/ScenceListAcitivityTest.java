/*
 * Checks the scenic-spot list against the local server: its popularity order, the favourite mark
 * per row for the user stored in the autoLogin preferences, a filter by ticket type, and the
 * detail a row opens. It also checks that the filter screen, used on its own, returns the chosen
 * tab and level as its result.
 */
package com.example.scene.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.Home;
import com.example.Wait;
import com.example.myspace.activity.MyPage;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/** J04 over SOAP and https: ScenceListAcitivity with the user's favourite marks, and its filter (J05). */
@RunWith(RobolectricTestRunner.class)
public class ScenceListAcitivityTest {

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.ensureStarted();
    }

    private static int icon(View row) {
        // Returns the resource id of a row's favourite mark: collect_smalla for a kept spot,
        // collect_small otherwise.
        return shadowOf(((ImageView) row.findViewById(R.id.scenlist_favourite)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsByPopularityWithMyFavouritesAndFiltersByTicketType() throws Exception {
        Home.start();
        // The list reads the user name from these preferences to mark that user's favourites; mode
        // 0 is MODE_PRIVATE.
        RuntimeEnvironment.getApplication().getSharedPreferences("autoLogin", 0).edit().putString("userName", "lisi").commit();
        ScenceListAcitivity activity = Robolectric.buildActivity(ScenceListAcitivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.scence_listview);
        Wait.until(() -> list.getAdapter() != null);
        List<String> names = MyPage.texts(list, R.id.scenlist_name_text);
        assertEquals(11, names.size());
        assertEquals(asList("老虎滩海洋公园", "星海广场", "金石滩国家旅游度假区"), names.subList(0, 3));
        List<View> rows = MyPage.rows(list);
        assertEquals(R.drawable.collect_smalla, icon(rows.get(names.indexOf("大连森林动物园"))));
        assertEquals(R.drawable.collect_small, icon(rows.get(0)));
        // After the ticket-type choice the list reloads, so the test waits until it holds the two
        // spots that sell that ticket.
        assertEquals(asList("成人票", "儿童票", "门票"), Filter.choose(activity, 2, "成人票"));
        Wait.until(() -> list.getCount() == 2);
        assertEquals(asList("老虎滩海洋公园", "圣亚海洋世界"), MyPage.texts(list, R.id.scenlist_name_text));
        // Position 1 is the second filtered row, whose spot id is 1006.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SceneDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1006", detail.getStringExtra("id"));
    }

    @Test
    public void aFilterTabPickedBeforeTheFirstAnswersShowsItsOwnChoices() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterListActivity.class).putExtra("filterkey", "scene").putExtra("arraynum", 0);
        FilterListActivity filter = Robolectric.buildActivity(FilterListActivity.class, intent).create().get();
        ((RadioGroup) filter.findViewById(R.id.filtergroup)).check(1);
        ListView options = (ListView) filter.findViewById(R.id.filter_listview);
        Wait.until(() -> options.getAdapter() != null && MyPage.texts(options, R.id.filter_simple_textview).contains("5A"));
        options.performItemClick(null, 0, 0);
        // Picking the first option returns the chosen tab as type and the option text as level.
        assertEquals(1, shadowOf(filter).getResultIntent().getIntExtra("type", -1));
        assertEquals("5A", shadowOf(filter).getResultIntent().getStringExtra("level"));
    }
}
