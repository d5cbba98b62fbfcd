/*
 * Runs MainActivity2 under Robolectric and checks several things. The launcher resolves to this
 * activity. Its five-tab indicator shows one fragment per tab, tagged with the tab's index as a
 * string. Tab 1 lists the categories held in MyApplication and opens the chosen one with extras. A
 * GPS fix ends up in the "userinfo" preferences. After a recreate, tabs still map to exactly one
 * fragment each. The main looper is idled after each click so that fragment transactions and
 * posted work finish before the checks.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.bean.ToActivityBean;
import com.example.scene.activity.JScenceListActivity;
import com.example.update.MyApplication;
import com.example.view.FragmentIndicator;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * None of these tests start the local server; they check only what the activity does on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

    @Test
    public void startsFromLauncherWithTabsAndTabOneOpensTheHandedCategories() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Shows that the manifest's launcher entry points at MainActivity2.
        assertEquals(MainActivity2.class.getName(), launch.getComponent().getClassName());
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class, launch).setup().get();
        FragmentIndicator indicator = (FragmentIndicator) activity.findViewById(R.id.main_bottom_indicator);
        assertEquals(5, indicator.getChildCount());
        assertEquals("全部分类", ((TextView) indicator.getChildAt(1)).getText().toString());
        // Starting from tab 4 means the first click changes tabs away from the default tab 0, and
        // the loop ends back on tab 0.
        for (int tab = 4; tab >= 0; tab--) {
            indicator.getChildAt(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag("" + tab).isVisible());
        }

        ToActivityBean category = new ToActivityBean();
        category.className = JScenceListActivity.class;
        category.title = "智慧旅游";
        category.params = "scence";
        category.type = "7";
        ((MyApplication) app).setToActivityBeanList(Collections.singletonList(category));
        indicator.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) activity.findViewById(R.id.chose_add_list);
        assertEquals(1, list.getCount());
        // Passing a null view is enough here; position 0 selects the only row.
        list.performItemClick(null, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(JScenceListActivity.class.getName(), started.getComponent().getClassName());
        // The bean's fields map to extras: title goes to "title", params to "type", and type to
        // "categoryId".
        assertEquals("智慧旅游", started.getStringExtra("title"));
        assertEquals("scence", started.getStringExtra("type"));
        assertEquals("7", started.getStringExtra("categoryId"));
    }

    @Test
    public void savesTheHostsLocationFixInUserinfo() {
        Application app = RuntimeEnvironment.getApplication();
        // The fix must be in place before the activity is created, since it is set as the
        // manager's last known GPS location.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(38.91);
        fix.setLongitude(121.6);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Robolectric.buildActivity(MainActivity2.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences userinfo = app.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // Both values are stored as strings, so they are compared with the double's text form
        // "38.91".
        assertEquals("38.91", userinfo.getString("latitude", null));
        assertEquals("121.6", userinfo.getString("longitude", null));
    }

    /**
     * Clicks one indicator child, then idles so the fragment switch is committed before any check.
     */
    private static void tab(MainActivity2 activity, int tab) {
        ((FragmentIndicator) activity.findViewById(R.id.main_bottom_indicator)).getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each tab's fragment is there once, and only the one of `tab` is shown. */
    private static void shows(MainActivity2 activity, int tab) {
        // The number of distinct tags must equal the number of fragments: five fragments with only
        // four distinct tags would mean one tab was added twice.
        assertEquals(activity.getSupportFragmentManager().getFragments().size(), activity.getSupportFragmentManager().getFragments().stream()
                .map(Fragment::getTag).distinct().count());
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The tag is the failure message; a fragment must be visible exactly when its tag
            // equals the tab's index as a string.
            assertEquals(f.getTag(), f.getTag().equals("" + tab), f.isVisible());
        }
    }

    @Test
    public void rotationCreatesTheAppAgainWithItsTabs() {
        // Tabs 1 and 2 are visited first so their fragments exist when the activity is recreated.
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        tab(controller.get(), 1);
        tab(controller.get(), 2);
        // The controller's get() then returns the new instance, so the activity is fetched again
        // below rather than reusing the old reference.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity2 activity = controller.get();
        shows(activity, 0);
        for (int tab = 1; tab <= 4; tab++) {
            tab(activity, tab);
            shows(activity, tab);
        }
    }
}
