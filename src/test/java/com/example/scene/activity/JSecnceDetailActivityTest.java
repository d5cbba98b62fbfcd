/*
 * Drives the scenic-spot detail screen under Robolectric against the local server, opening it with
 * the id and title extras a list row puts. The public static helpers form a chain: open builds the
 * screen and waits until it has loaded or shown a toast, and action, favourite and favouriteIcon
 * then work on the toolbar menu of the screen that open returned. favouriteFromRow takes any
 * detail class, so the same flow covers hotel and food screens. Tests check the loaded fields, the
 * price and comment tabs and the intents their rows start. They also cover favourites with and
 * without a login, sharing, and screens whose load failed.
 */
package com.example.scene.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.Home;
import com.example.Wait;
import com.example.activity.refresh.ImageGalleryActivity;
import com.example.activity.refresh.ProductInformatioinActivity;
import com.example.activity.refresh.ScenicOrderActivity;
import com.example.food.activity.JFoodDetailActivity;
import com.example.hotel.activity.JHotelDetailActivity;
import com.example.route.RouteActivity;
import com.example.scene.ScenceIntroductionFragment;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

/** J09 the scenic spot detail as a list row opens it, with J20 its favourite and J21 its share. */
@RunWith(RobolectricTestRunner.class)
public class JSecnceDetailActivityTest {

    /**
     * Runs once before the first test in the class, because every test here builds screens that
     * call the local server.
     */
    @BeforeClass
    public static void server() throws Exception {
        LocalServer.ensureStarted();
    }

    /** Opens a product detail with the extras a list row puts and waits for the server's reply. */
    public static <T extends AppCompatActivity> T open(Class<T> screen, String id, String title) throws InterruptedException {
        // Clears earlier toasts first because the wait below treats any toast as the end of
        // loading, so a toast left from a previous test would end it at once.
        ShadowToast.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id).putExtra("title", title);
        // setup() takes the activity through create, start, resume and visible, so the toolbar and
        // its menu exist once the load finishes.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The wait ends when the screen holds three fragments, the loaded state the tests read
        // from, or when any toast shows, as on the failure path; callers tell the two apart by the
        // toast.
        Wait.until(() -> activity.getSupportFragmentManager().getFragments().size() == 3 || ShadowToast.getLatestToast() != null);
        return activity;
    }

    /** Taps a toolbar action as the user does. */
    public static void action(AppCompatActivity activity, int id) throws InterruptedException {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The menu item may not exist yet when the screen is returned, so this waits for it before
        // invoking it; performIdentifierAction with flags 0 runs the same handler a tap would.
        Wait.until(() -> toolbar.getMenu().findItem(id) != null);
        toolbar.getMenu().performIdentifierAction(id, 0);
    }

    /** Taps the favourite action and waits for its toast. */
    public static String favourite(AppCompatActivity activity) throws InterruptedException {
        // Reset so the wait below ends on this action's toast, not on one from loading or an
        // earlier tap.
        ShadowToast.reset();
        action(activity, R.id.action_edit);
        Wait.until(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The favourite action's icon. */
    public static int favouriteIcon(AppCompatActivity activity) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // getCreatedFromResId gives the drawable resource the icon was built from, so callers
        // compare it with R.drawable ids, e.g. ab_collection before saving and ab_collection_no
        // after.
        return shadowOf(toolbar.getMenu().findItem(R.id.action_edit).getIcon()).getCreatedFromResId();
    }

    /** Opens the detail that a list row started, as the given user, checks its title and saves it as a favourite. */
    public static void favouriteFromRow(Intent started, Class<? extends AppCompatActivity> screen, String title,
                                        String userName, String password) throws InterruptedException {
        // getComponent is set only on an explicit intent, so a row that started an implicit one
        // fails here with a NullPointerException rather than a mismatch.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Logs in before opening so the screen loads its favourite state for this user; without a
        // login the action only toasts, as favouriteNeedsALoginAndIsKeptForTheUser shows.
        Home.logIn(userName, password);
        AppCompatActivity activity = open(screen, started.getStringExtra("id"), started.getStringExtra("title"));
        assertEquals(title, ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        assertEquals("收藏成功", favourite(activity));
        // A successful save switches the icon to ab_collection_no, the same drawable a screen
        // shows for an item already kept.
        assertEquals(R.drawable.ab_collection_no, favouriteIcon(activity));
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProductWithItsPricesIntroductionAndComments() throws InterruptedException {
        JSecnceDetailActivity activity = open(JSecnceDetailActivity.class, "1001", "老虎滩海洋公园");
        View screen = activity.getWindow().getDecorView();
        assertEquals("老虎滩海洋公园", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        assertEquals("大连市中山区滨海中路9号", text(screen, R.id.scence_address_tv));
        assertEquals("电话:    0411-82893111", text(screen, R.id.scence_phone_tv));
        // Only the introduction fragment's text is checked; if no fragment has that type, the
        // assertion never runs.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ScenceIntroductionFragment) {
                assertEquals("集极地馆、珊瑚馆和鸟语林于一体的海洋主题公园。", ((TextView) f.getView()).getText().toString());
            }
        }
        // The price list is read only after rp1 is clicked, so the tab holding it is the one on
        // show.
        activity.findViewById(R.id.rp1).performClick();
        ListView prices = (ListView) activity.findViewById(R.id.traffic_price_listview);
        assertEquals(2, prices.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row, so the row's values come only
        // from item 0.
        View adult = prices.getAdapter().getView(0, null, prices);
        assertEquals("成人票", text(adult, R.id.ticket_title));
        assertEquals("原价:¥220.00", text(adult, R.id.ticket_price));
        assertEquals("折扣价:¥200.00", text(adult, R.id.ticket_sellprice));
        assertEquals("携票价:¥190.00", text(adult, R.id.ticket_vipprice));
        adult.findViewById(R.id.ticket_pay).performClick();
        // getNextStartedActivity pops the intent the pay button started, so each later check reads
        // only the intent from its own click.
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScenicOrderActivity.class.getName(), order.getComponent().getClassName());
        // productId carries the ticket row's own id, while pid carries the spot id 1001 the screen
        // was opened with.
        assertEquals("5001", order.getStringExtra("productId"));
        assertEquals("1001", order.getStringExtra("pid"));
        activity.findViewById(R.id.rp3).performClick();
        ListView comments = (ListView) activity.findViewById(R.id.traffic_comment_listview);
        assertEquals(2, comments.getAdapter().getCount());
        View first = comments.getAdapter().getView(0, null, comments);
        assertEquals("zhangsan", text(first, R.id.coment_name));
        assertEquals("海豚表演很精彩，值得一去。", text(first, R.id.coment_content));
    }

    @Test
    public void rowsOpenTheGalleryThePurchaseNotesTheDialerAndTheRoute() throws InterruptedException {
        // The user's own position is stored before the screen opens, and the route intent below
        // takes its start point from it; commit writes synchronously, so the screen sees it.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putString("latitude", "38.9140").putString("longitude", "121.6147").commit();
        JSecnceDetailActivity activity = open(JSecnceDetailActivity.class, "1001", "老虎滩海洋公园");
        // The banner's first child is its ViewPager, which holds one page per image the reply
        // lists, three for item 1001.
        ViewPager banner = (ViewPager) ((ViewGroup) activity.findViewById(R.id.detail_convenientBanner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        // The gallery is built from the intent the banner started, to show it pages through the
        // same three paths.
        ImageGalleryActivity galleryScreen = Robolectric.buildActivity(ImageGalleryActivity.class, gallery).setup().get();
        ViewPager pages = (ViewPager) ((ViewGroup) galleryScreen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals("http://tourist.example/upload/product/1001-3.jpg", gallery.getStringArrayListExtra("pathList").get(2));

        activity.findViewById(R.id.purchase_note_rl).performClick();
        ProductInformatioinActivity notes = Robolectric.buildActivity(ProductInformatioinActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The notes text is the first child of the first child of the content root.
        TextView notesText = (TextView) ((ViewGroup) ((ViewGroup) notes.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("开放时间：8:00-17:00；凭身份证入园，1.2米以下儿童免票。", notesText.getText().toString());

        activity.findViewById(R.id.scence_phone_rl).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the bare number as a tel: URI, without the label prefix the
        // phone row shows.
        assertEquals("tel:0411-82893111", dial.getDataString());

        activity.findViewById(R.id.scence_address_rl).performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        // The destination comes from the spot's coordinates in the reply, and the start point
        // comes from the preferences stored above; a delta of 1e-9 means 38.9140 must reach the
        // intent as that exact double.
        assertEquals(38.8684, route.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(121.6781, route.getDoubleExtra("longitude", 0), 1e-9);
        assertEquals(38.9140, route.getDoubleExtra("startLatitude", 0), 1e-9);
        assertEquals("老虎滩海洋公园", route.getStringExtra("mapName"));
    }

    @Test
    public void favouriteNeedsALoginAndIsKeptForTheUser() throws InterruptedException {
        JSecnceDetailActivity activity = open(JSecnceDetailActivity.class, "1004", "棒棰岛");
        // Opened without a login, the favourite action only shows the not-logged-in toast.
        assertEquals("您还未登录", favourite(activity));
        Home.logIn("wangwu", "wangwu88");
        // Reopened after the login, so the screen asks for this user's favourite state;
        // ab_collection marks an item not yet kept.
        activity = open(JSecnceDetailActivity.class, "1004", "棒棰岛");
        assertEquals(R.drawable.ab_collection, favouriteIcon(activity));
        assertEquals("收藏成功", favourite(activity));
        // A freshly opened screen shows the kept icon, so the save was stored by the server and
        // not only in the old screen.
        assertEquals(R.drawable.ab_collection_no, favouriteIcon(open(JSecnceDetailActivity.class, "1004", "棒棰岛")));
    }

    @Test
    public void favouriteIconFollowsAReplyThatComesBeforeTheMenu() throws InterruptedException {
        Home.logIn("zhangsan", "123456");
        // Each of the three screens is paired with the item at the same index in kept, and the
        // test user already keeps all three.
        List<Class<? extends AppCompatActivity>> screens = asList(JSecnceDetailActivity.class, JHotelDetailActivity.class, JFoodDetailActivity.class);
        String[] kept = {"1001", "2001", "3001"};
        for (int i = 0; i < kept.length; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screens.get(i)).putExtra("id", kept[i]).putExtra("title", "");
            // The lifecycle is run by hand, without visible(), so the reply can arrive before the
            // options menu is built.
            ActivityController<? extends AppCompatActivity> screen = Robolectric.buildActivity(screens.get(i), intent).create().start().resume();
            Wait.until(() -> screen.get().getSupportFragmentManager().getFragments().size() == 3);
            // visible() comes only after the reply has been handled, so the menu is built last and
            // must still show the kept icon.
            screen.visible();
            Wait.until(() -> ((Toolbar) screen.get().findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_edit) != null);
            assertEquals(R.drawable.ab_collection_no, favouriteIcon(screen.get()));
        }
    }

    @Test
    public void shareOpensThePanelWithTheTitleAndIntroduction() throws InterruptedException {
        JSecnceDetailActivity activity = open(JSecnceDetailActivity.class, "1003", "金石滩国家旅游度假区");
        action(activity, R.id.action_share);
        // The started intent wraps the send intent under EXTRA_INTENT, as a chooser does, so the
        // subject and text are read from the inner intent.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("金石滩国家旅游度假区", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("海岸奇石与地质公园，被誉为神力雕塑公园。", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tapsBeforeAReplyDoNothingAndARouteWithoutMyPositionStartsAtZero() throws InterruptedException {
        List<Class<? extends AppCompatActivity>> screens = asList(JSecnceDetailActivity.class, JHotelDetailActivity.class, JFoodDetailActivity.class);
        String[] ids = {"1001", "2001", "3001"};
        for (int i = 0; i < ids.length; i++) {
            // Id 9999 makes the server fail, so open returns on the error toast with nothing
            // loaded.
            AppCompatActivity failed = open(screens.get(i), "9999", "");
            // Every row, both tabs and share are tapped on the failed screen, and together they
            // must start nothing.
            for (int id : new int[] {R.id.scence_phone_rl, R.id.scence_address_rl, R.id.purchase_note_rl, R.id.rp1, R.id.rp3}) {
                failed.findViewById(id).performClick();
            }
            action(failed, R.id.action_share);
            assertNull(shadowOf(failed).getNextStartedActivity());
            AppCompatActivity activity = open(screens.get(i), ids[i], "");
            // Preferences are cleared after loading, so the route has no stored start point.
            RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().clear().commit();
            activity.findViewById(R.id.scence_address_rl).performClick();
            Intent route = shadowOf(activity).getNextStartedActivity();
            assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
            // A default of -1 makes a missing extra fail, so the screen must put 0 itself when no
            // position is stored.
            assertEquals(0, route.getDoubleExtra("startLatitude", -1), 0);
        }
    }

    @Test
    public void unknownProductShowsTheServerError() throws InterruptedException {
        open(JSecnceDetailActivity.class, "9999", "");
        // The toast checked is the one that ended open's wait.
        assertEquals("请求失败，服务器有误", ShadowToast.getTextOfLatestToast());
    }
}
