/*
 * Checks the product detail screen that a leisure-list row opens, and the notes, route, home and
 * photo screens it leads to, against the local server. open reaches the detail through the leisure
 * list, so each test that uses it also depends on that list's first reply. It returns only once
 * the title has text, which shows the detail reply has been applied. The user position stored in
 * the userinfo preferences is read when the map is clicked: once the preferences are cleared, the
 * route starts at zero.
 */
package com.example.activity.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.Wait;
import com.example.activity.MainActivity2;
import com.example.route.RouteActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

/** J12 the product detail a leisure row opens, and J13 its photos. */
@RunWith(RobolectricTestRunner.class)
public class SceneDetailActivity2Test {

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.ensureStarted();
    }

    /** Opens row `row` of the leisure list (home tile 3) and waits for the detail's reply. */
    private static SceneDetailActivity2 open(int row) throws InterruptedException {
        // Reuses the leisure-list test's start, so this helper needs that list to have loaded.
        WenQuanActivity places = WenQuanActivityTest.start();
        ListView list = (ListView) places.findViewById(R.id.content_view);
        // The row index serves as the view's index, the position and the id alike.
        list.performItemClick(list.getChildAt(row), row, row);
        SceneDetailActivity2 activity = Robolectric.buildActivity(SceneDetailActivity2.class,
                shadowOf(places).getNextStartedActivity()).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.scenic_detail_title);
        // An empty title means the detail reply has not arrived yet.
        Wait.until(() -> title.length() > 0);
        return activity;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProductItsTicketsAndCommentsAndOpensItsScreens() throws InterruptedException {
        // Stores a user position before the detail opens, so it is available when the map is
        // clicked.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putString("latitude", "38.9140").putString("longitude", "121.6147").commit();
        SceneDetailActivity2 activity = open(0);
        View screen = activity.getWindow().getDecorView();
        assertEquals("安波温泉", text(screen, R.id.scenic_detail_title));
        assertEquals("地址:    大连市普兰店区安波镇", text(screen, R.id.scenic_detail_address_tv));
        assertEquals("电话:    0411-83181111", text(screen, R.id.scenic_detail_tel));
        activity.findViewById(R.id.scenic_detail_tel).performClick();
        // The phone row dials the shown number without its "电话:" prefix and padding.
        assertEquals("tel:0411-83181111", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("百年温泉古镇，露天汤池。", text(screen, R.id.scenic_detail_shopping_intro_tv));
        ListView tickets = (ListView) activity.findViewById(R.id.scenic_detail_ticket_type_lv);
        // Ticket rows are inflated from the adapter rather than read from the screen.
        View ticket = tickets.getAdapter().getView(0, null, tickets);
        assertEquals("温泉票", text(ticket, R.id.ticket_title));
        assertEquals("折扣价:¥168.00", text(ticket, R.id.ticket_sellprice));
        ticket.findViewById(R.id.ticket_pay).performClick();
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScenicOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("5007", order.getStringExtra("productId"));
        assertEquals("4001", order.getStringExtra("pid"));
        ListView comments = (ListView) activity.findViewById(R.id.scenic_detail_listview);
        assertEquals("温泉水很好，环境安静。", text(comments.getAdapter().getView(0, null, comments), R.id.coment_content));

        activity.findViewById(R.id.information_linear).performClick();
        ProductInformatioinActivity notes = Robolectric.buildActivity(ProductInformatioinActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Reaches the notes text as the first child of the content root's first child, then waits
        // for the reply to fill it.
        TextView notesText = (TextView) ((ViewGroup) ((ViewGroup) notes.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        Wait.until(() -> notesText.length() > 0);
        assertEquals("营业时间：9:00-23:00；请自备泳衣。", notesText.getText().toString());

        activity.findViewById(R.id.liner_map).performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        // The route gets the product's latitude 39.6370, not the stored user latitude 38.9140;
        // 1e-9 is the tolerance allowed.
        assertEquals(39.6370, route.getDoubleExtra("latitude", 0), 1e-9);
        activity.findViewById(R.id.scenic_detail_backhome).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), home.getComponent().getClassName());
        // The flags must equal CLEAR_TOP exactly, so no other flag may be added.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
    }

    @Test
    public void mapWaitsForTheReplyAndStartsAtZeroWithoutMyPosition() throws InterruptedException {
        ShadowToast.reset();
        // The server knows no product 9999, so its reply only produces a toast, whatever its text.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), SceneDetailActivity2.class).putExtra("id", "9999");
        SceneDetailActivity2 failed = Robolectric.buildActivity(SceneDetailActivity2.class, unknown).setup().get();
        Wait.until(() -> ShadowToast.getLatestToast() != null);
        failed.findViewById(R.id.liner_map).performClick();
        // With no product loaded, the map click starts nothing.
        assertNull(shadowOf(failed).getNextStartedActivity());
        SceneDetailActivity2 activity = open(0);
        // Clearing the preferences after the detail has loaded shows the position is read at click
        // time.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().clear().commit();
        activity.findViewById(R.id.liner_map).performClick();
        // The default of -1 keeps a missing extra apart from the expected 0.
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getDoubleExtra("startLatitude", -1), 0);
    }

    @Test
    public void photosOpenTheGallery() throws InterruptedException {
        SceneDetailActivity2 activity = open(0);
        activity.findViewById(R.id.liner_photo_list).performClick();
        LookPhotoActivity photos = Robolectric.buildActivity(LookPhotoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) photos.findViewById(R.id.photo_gridView);
        Wait.until(() -> grid.getAdapter() != null);
        // The product has two photos; clicking position 1 opens the gallery with the second path
        // at index 1 of pathList.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent gallery = shadowOf(photos).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("http://tourist.example/upload/product/4001-2.jpg", gallery.getStringArrayListExtra("pathList").get(1));
    }
}
