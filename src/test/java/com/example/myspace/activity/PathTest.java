/*
 * Robolectric tests of the itinerary screens opened from my page row 4: adding one, changing one,
 * and deleting one twice. choose() drives the spot picker, started for a result, and then the date
 * dialog. create() submits the form and takes the list screen through the stop and restart that a
 * return from another screen brings. Rows are found by spot name through row(), which reads all
 * rows via MyPage.
 */
package com.example.myspace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.Wait;
import com.example.activity.ChoseAddActivity;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

/** J46-J47: my itineraries, from my page's "情景约" row (row 4). */
@RunWith(RobolectricTestRunner.class)
public class PathTest {

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.ensureStarted();
    }

    private static ListView list(Activity path) throws InterruptedException {
        ListView list = (ListView) path.findViewById(R.id.listview_mypath);
        // The adapter is set only after the server replies, so callers read real rows.
        Wait.until(() -> list.getAdapter() != null);
        return list;
    }

    private static List<String> spots(ListView list) {
        return MyPage.texts(list, R.id.pathlist_name_text);
    }

    private static View row(ListView list, String spot) {
        // A spot that is not listed gives index -1, and get(-1) then throws.
        return MyPage.rows(list).get(spots(list).indexOf(spot));
    }

    /** Picks the spot in ChoseAddActivity, as CreatePathActivity asks for it, and the day in the date dialog. */
    private static void choose(CreatePathActivity create, String spot, int year, int month, int day) throws Exception {
        create.findViewById(R.id.createpath_choose_scen).performClick();
        // The spot button starts the picker for a result, with a "path" int extra of 1.
        Intent chose = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(1, chose.getIntExtra("path", 0));
        ChoseAddActivity names = MyPage.start(chose);
        ListView list = (ListView) names.findViewById(R.id.chose_add_list);
        Wait.until(() -> list.getAdapter() != null);
        int position = MyPage.texts(list, R.id.search_item_text).indexOf(spot);
        list.performItemClick(null, position, position);
        assertTrue(names.isFinishing());
        // Clicking a spot finishes the picker. Its result intent is handed back to the form with
        // receiveResult, as the system would on return.
        shadowOf(create).receiveResult(chose, Activity.RESULT_OK, shadowOf(names).getResultIntent());
        create.findViewById(R.id.createpath_choose_time).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so month 8 is September. The form shows 2027-09-5
        // with the day unpadded, while the list later shows 2027-09-05.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the dialog's posted callbacks before the form is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void create(ActivityController<MyPathActivity> path, CreatePathActivity create) throws InterruptedException {
        create.findViewById(R.id.btn_create_mypath).performClick();
        // The form finishes only after the server has replied.
        Wait.until(create::isFinishing);
        // MyPathActivity is cycled so that its restart and resume callbacks run as they would
        // after returning from the form. The callers then poll the same list for the change.
        path.pause().stop().restart().start().resume();
    }

    @Test
    public void addNeedsSpotAndDayThenShowsInMyList() throws Exception {
        ActivityController<MyPathActivity> path = Robolectric.buildActivity(MyPathActivity.class, MyPage.open("lisi", "abc123", 4)).setup();
        ListView list = list(path.get());
        // The adapter's last row view is built and clicked directly. It starts the form with an id
        // extra of 0, while rechoosing an existing row sends that row's id (5 below).
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        Intent add = shadowOf(path.get()).getNextStartedActivity();
        assertEquals(0, add.getIntExtra("id", -1));
        CreatePathActivity create = MyPage.start(add);
        create.findViewById(R.id.btn_create_mypath).performClick();
        // Submitting without a spot is refused with a toast.
        assertEquals("您还没有选择景点", ShadowToast.getTextOfLatestToast());
        choose(create, "棒棰岛", 2027, 8, 5);
        assertEquals("棒棰岛", ((TextView) create.findViewById(R.id.createpath_choose_scen)).getText().toString());
        assertEquals("2027-09-5", ((TextView) create.findViewById(R.id.createpath_choose_time)).getText().toString());
        ((EditText) create.findViewById(R.id.create_mypath_edit)).setText("看日出");
        create(path, create);
        Wait.until(() -> spots(list).contains("棒棰岛"));
        assertEquals("出行日期：2027-09-05", ((TextView) row(list, "棒棰岛").findViewById(R.id.pathlist_haoping_text)).getText().toString());
    }

    @Test
    public void rechooseChangesTheItinerary() throws Exception {
        ActivityController<MyPathActivity> path = Robolectric.buildActivity(MyPathActivity.class, MyPage.open("lisi", "abc123", 4)).setup();
        ListView list = list(path.get());
        row(list, "圣亚海洋世界").findViewById(R.id.pathlist_choose_btn).performClick();
        Intent change = shadowOf(path.get()).getNextStartedActivity();
        // The chosen itinerary's id travels as an int extra.
        assertEquals(5, change.getIntExtra("id", 0));
        CreatePathActivity create = MyPage.start(change);
        // Month 9 is October, so the changed row reads 2027-10-10.
        choose(create, "星海广场", 2027, 9, 10);
        create(path, create);
        // The old spot disappears because the same itinerary is changed, not added alongside.
        Wait.until(() -> !spots(list).contains("圣亚海洋世界"));
        assertEquals("出行日期：2027-10-10", ((TextView) row(list, "星海广场").findViewById(R.id.pathlist_haoping_text)).getText().toString());
    }

    @Test
    public void deleteRemovesTheRowAndFailsOnceItIsGone() throws Exception {
        MyPathActivity path = MyPage.start(MyPage.open("lisi", "abc123", 4));
        // A second list screen, built with no intent, loads its rows before the first delete, so
        // it still shows the deleted row afterwards.
        MyPathActivity older = Robolectric.buildActivity(MyPathActivity.class).setup().get();
        ListView list = list(path), olderList = list(older);
        row(list, "大连森林动物园").findViewById(R.id.pathlist_delete_btn).performClick();
        Wait.until(() -> !spots(list).contains("大连森林动物园"));

        row(olderList, "大连森林动物园").findViewById(R.id.pathlist_delete_btn).performClick();
        // Deleting that stale row again must fail with the retry toast.
        Wait.until(() -> "删除失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
