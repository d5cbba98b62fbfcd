package com.example.scene.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.Wait;
import com.example.myspace.activity.MyPage;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** J05 as the lists reach it: their filter button, a row of its popup, an option of the filter screen, the answer back. */
public class Filter {
    /** Clicks the list's filter button, then row `row` of the popup that it shows. */
    public static void popup(Activity list, int row) {
        list.findViewById(R.id.rightButton).performClick();
        ListView rows = (ListView) shadowOf(list.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_popup_list);
        rows.performItemClick(null, row, row);
    }

    /**
     * Opens the filter screen from popup row `row`, picks `option` there and hands the screen's answer back to the
     * list as the system does; returns the options that the filter screen showed.
     */
    public static List<String> choose(Activity list, int row, String option) throws InterruptedException {
        popup(list, row);
        IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
        FilterListActivity filter = Robolectric.buildActivity(FilterListActivity.class, asked.intent).setup().get();
        ListView options = (ListView) filter.findViewById(R.id.filter_listview);
        Wait.until(() -> options.getAdapter() != null);
        List<String> shown = MyPage.texts(options, R.id.filter_simple_textview);
        options.performItemClick(null, shown.indexOf(option), 0);
        shadowOf(list).receiveResult(asked.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        return shown;
    }
}
