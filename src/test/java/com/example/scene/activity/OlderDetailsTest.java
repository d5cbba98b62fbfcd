/*
 * Checks the older spot, hotel and restaurant detail screens, plus service and video details, as
 * the favourites and shares lists or a plain explicit intent open them, against the local server.
 * A screen counts as loaded once a chosen TextView, one its reply fills, has text.
 * favouriteAndShare saves and shares an item, then checks it appears in the user's lists. comments
 * writes a starred comment, reloads the list and hands the new count back to the detail as an
 * activity result. Swap.failing makes one server call fail until the Runnable it returns is run,
 * and the tests run it in finally so later tests see a working server.
 */
package com.example.scene.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.Home;
import com.example.Wait;
import com.example.activity.ServiceDetailActivity;
import com.example.activity.VideoDetailActivity;
import com.example.food.activity.FoodActivity;
import com.example.food.activity.FoodCommentList;
import com.example.hotel.activity.HotelActivity;
import com.example.myspace.activity.FavoritesTest;
import com.example.myspace.activity.MyPage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;
import localserver.Swap;

/**
 * The older detail screens that my favourites and shares open: J09 SceneDetailActivity, J10 HotelActivity,
 * J11 FoodActivity, and their comments J22-J27 (CommentList / CommentActivity and the hotel and food forms).
 */
@RunWith(RobolectricTestRunner.class)
public class OlderDetailsTest {

    /**
     * Runs once before the first test, since every screen built here loads from the local server.
     */
    @BeforeClass
    public static void server() throws Exception {
        LocalServer.ensureStarted();
    }

    /** Starts the screen from the intent, and waits until the text that its detail's reply fills last shows. */
    public static <T extends Activity> T loaded(Intent intent, int lastId) throws Exception {
        T screen = MyPage.start(intent);
        TextView last = (TextView) screen.findViewById(lastId);
        // lastId must name a view that stays empty until the reply fills it; a view with fixed
        // text would end the wait before loading.
        Wait.until(() -> last.length() > 0);
        return screen;
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static int image(Activity screen, int id) {
        // Returns the drawable resource id, e.g. collect_small for an item not saved and
        // collect_detail_a for a saved one.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    public static Intent item(Class<?> screen, String id, String title) {
        // An explicit intent by package and class name that carries the id and title extras the
        // detail screens read.
        return new Intent().setClassName("association.tourism.com.dl.daliantourismassociation", screen.getName())
                .putExtra("id", id).putExtra("title", title);
    }

    /** Lisi saves the item as a favourite, and shares it where `shareId` is given; both show in lisi's lists. */
    public static void favouriteAndShare(Intent item, int lastId, int collectId, int shareId) throws Exception {
        // The login comes before loading, so the icon shows this user's state, which must start as
        // not saved.
        MyPage.login("lisi", "abc123");
        Activity screen = loaded(item, lastId);
        assertEquals(R.drawable.collect_small, image(screen, collectId));
        screen.findViewById(collectId).performClick();
        // Waits for the exact success text rather than any toast, so an earlier toast cannot end
        // the wait.
        Wait.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.collect_detail_a, image(screen, collectId));
        String title = item.getStringExtra("title");
        // The title is checked against the favourites list the server returns for the same user,
        // so the save must reach the server.
        assertTrue(FavoritesTest.names(FavoritesTest.list("lisi", "abc123", FavoritesTest.FAVOURITES)).contains(title));
        // A shareId of 0 skips sharing; generated resource ids are never 0.
        if (shareId != 0) {
            screen.findViewById(shareId).performClick();
            Wait.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(FavoritesTest.names(FavoritesTest.list("lisi", "abc123", FavoritesTest.SHARES)).contains(title));
        }
    }

    /**
     * From the detail's comment count: the list of the item's comments, a new one that needs its stars, the list
     * that reloads on return, and the count that the list hands back to the detail.
     */
    @SuppressWarnings("unchecked")
    private static void comments(Intent item, int countId) throws Exception {
        MyPage.login("wangwu", "wangwu88");
        Activity detail = loaded(item, countId);
        TextView count = (TextView) detail.findViewById(countId);
        // Keeps only the digits of the count label, so a label such as 评论(3) gives 3; loaded has
        // already waited for the label to have text.
        int before = Integer.parseInt(count.getText().toString().replaceAll("\\D", ""));
        count.performClick();
        // Clicking the count starts the list for a result and passes the current count as an
        // extra.
        ShadowActivity.IntentForResult opened = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(before, opened.intent.getIntExtra("count", -1));
        // Builds whichever class the intent names, so one helper serves the spot, hotel and food
        // lists; the cast is unchecked, hence the suppression above.
        ActivityController<Activity> list = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(opened.intent.getComponent().getClassName()), opened.intent).setup();
        ListView rows = (ListView) list.get().findViewById(R.id.comment_listview);
        // An empty list shows a placeholder view instead of rows; otherwise the adapter must hold
        // exactly as many rows as the count said.
        Wait.until(() -> before == 0 ? list.get().findViewById(R.id.comment_text_null).getVisibility() == View.VISIBLE
                : rows.getAdapter() != null && rows.getAdapter().getCount() == before);

        list.get().findViewById(R.id.rightButton).performClick();
        Activity write = MyPage.start(shadowOf(list.get()).getNextStartedActivity());
        assertEquals(item.getStringExtra("title"), text(write, R.id.comment_detail_title));
        write.findViewById(R.id.comment_submit).performClick();
        // Submitting with no stars chosen is rejected at once, before any server call, so the
        // toast is checked without waiting.
        assertEquals("请选择评价星级", ShadowToast.getTextOfLatestToast());
        // Picks the fourth star, which gives a four-star comment.
        write.findViewById(R.id.comment_detail_img4).performClick();
        ((EditText) write.findViewById(R.id.comment_detail_context)).setText("值得再来。");
        write.findViewById(R.id.comment_submit).performClick();
        Wait.until(write::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        // Cycling the list through pause, stop, restart, start and resume stands in for coming
        // back from the form, which is when the list reloads.
        list.pause().stop().restart().start().resume();
        Wait.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == before + 1);
        // The new comment is read at index before, the row after the earlier ones, so the server
        // must list it last.
        View mine = rows.getAdapter().getView(before, null, rows);
        assertEquals("wangwu", ((TextView) mine.findViewById(R.id.comment_list_name)).getText().toString());
        assertEquals("值得再来。", ((TextView) mine.findViewById(R.id.comment_list_main)).getText().toString());
        // With four stars, the fourth star image shows pl_star1 and the fifth shows pl_star2.
        assertEquals(R.drawable.pl_star1, shadowOf(((ImageView) mine.findViewById(R.id.comment_item_img4)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.pl_star2, shadowOf(((ImageView) mine.findViewById(R.id.comment_item_img5)).getDrawable()).getCreatedFromResId());
        // goback sets the list's result; receiveResult then hands it to the detail, because the
        // two screens were built separately and Robolectric does not route results between them.
        list.get().findViewById(R.id.goback).performClick();
        shadowOf(detail).receiveResult(opened.intent, shadowOf(list.get()).getResultCode(), shadowOf(list.get()).getResultIntent());
        // The detail rebuilds its label from the returned count, e.g. 2 becomes 评论(3).
        Wait.until(() -> count.getText().toString().equals("评论(" + (before + 1) + ")"));
    }

    @Test
    public void sceneFromMyFavouritesShowsTheSpotAndBooksIt() throws Exception {
        // FavoritesTest.open gives the intent that the list row for this title starts, so the
        // screen is opened exactly as a row opens it.
        Intent row = FavoritesTest.open(FavoritesTest.list("zhangsan", "123456", FavoritesTest.FAVOURITES), "老虎滩海洋公园");
        SceneDetailActivity scene = loaded(row, R.id.scen_detail_pinglun);
        assertEquals("老虎滩海洋公园", text(scene, R.id.app_title));
        assertEquals("开放时间：8:00-17:00；凭身份证入园，1.2米以下儿童免票。", text(scene, R.id.scene_detail_summary));
        assertEquals("集极地馆、珊瑚馆和鸟语林于一体的海洋主题公园。", text(scene, R.id.scene_detail_text));
        assertEquals("发布时间：2016-03-01", text(scene, R.id.scen_detail_uploaddate));
        // This spot is already in that user's favourites, so the saved icon shows on load.
        assertEquals(R.drawable.collect_detail_a, image(scene, R.id.scen_detail_collect_img));
        assertEquals(1, ((ListView) scene.findViewById(R.id.scen_imgdetail_listview)).getAdapter().getCount());
        scene.findViewById(R.id.scendetail_book_btn).performClick();
        // The booking screen is built from the intent the book button started.
        ScenBookActivity book = MyPage.start(shadowOf(scene).getNextStartedActivity());
        assertEquals("老虎滩海洋公园", text(book, R.id.scenbook_scetext));
        assertEquals("220元", text(book, R.id.scenbook_final_price));
        // The favourite and share flow runs on a different spot as another user, so the first
        // user's lists stay as the later tests expect.
        favouriteAndShare(item(SceneDetailActivity.class, "1002", "星海广场"), R.id.scen_detail_pinglun,
                R.id.scen_detail_collect_img, R.id.scen_detail_share);
    }

    @Test
    public void hotelFromARowOfType4ShowsTheHotel() throws Exception {
        Intent row = FavoritesTest.open(FavoritesTest.list("zhangsan", "123456", FavoritesTest.FAVOURITES), "大连星海假日酒店");
        // The hotel comment count is the view its reply fills last, used as the loaded signal.
        HotelActivity hotel = loaded(row, R.id.hotel_main_pinglun);
        assertEquals("大连星海假日酒店", text(hotel, R.id.app_title));
        assertEquals("步行可达星海广场。", text(hotel, R.id.hotel_main_summary));
        assertEquals("地铁2号线会展中心站步行8分钟", text(hotel, R.id.hotel_main_address));
        assertEquals("免费停车、会议室、洗衣", text(hotel, R.id.hotel_main_service));
        assertEquals("中餐厅、自助早餐", text(hotel, R.id.hotel_main_facility));
        assertEquals("银联", text(hotel, R.id.hotel_main_creditcard));
        assertEquals(R.drawable.collect_detail_a, image(hotel, R.id.hotel_main_collect_img));
        favouriteAndShare(item(HotelActivity.class, "2001", "大连香格里拉大酒店"), R.id.hotel_main_pinglun,
                R.id.hotel_main_collect_img, R.id.hotel_main_share);
    }

    @Test
    public void restaurantFromMySharesShowsTheRestaurant() throws Exception {
        // This restaurant is opened from the shares list rather than the favourites, so both list
        // types are checked as entry points.
        Intent row = FavoritesTest.open(FavoritesTest.list("zhangsan", "123456", FavoritesTest.SHARES), "老菜馆");
        FoodActivity food = loaded(row, R.id.food_detail_pinglun);
        assertEquals("老菜馆", text(food, R.id.food_jinshi_title));
        assertEquals("地道大连家常菜。", text(food, R.id.foode_detail_text));
        assertEquals("发布时间：2016-04-01", text(food, R.id.food_detail_uploaddate));
        // A restaurant with no comments shows 0 in its label, which comments() parses the same
        // way.
        assertEquals("评论(0)", text(food, R.id.food_detail_pinglun));
        favouriteAndShare(item(FoodActivity.class, "3002", "老菜馆"), R.id.food_detail_pinglun,
                R.id.food_detail_collect_img, R.id.food_detail_share);
    }

    /**
     * Each comment test uses its own item, so the count each starts from is not changed by the
     * other two.
     */
    @Test
    public void sceneCommentsTakeStarsAndTheCountFollows() throws Exception {
        comments(item(SceneDetailActivity.class, "1006", "圣亚海洋世界"), R.id.scen_detail_pinglun);
    }

    @Test
    public void hotelCommentsTakeStarsAndTheCountFollows() throws Exception {
        comments(item(HotelActivity.class, "2001", "大连香格里拉大酒店"), R.id.hotel_main_pinglun);
    }

    @Test
    public void restaurantCommentsTakeStarsAndTheCountFollows() throws Exception {
        comments(item(FoodActivity.class, "3001", "天天渔港（人民路店）"), R.id.food_detail_pinglun);
    }

    @Test
    public void aFailedCommentListShowsTheErrorAndARecycledRowItsOwnStars() throws Exception {
        // Only the comment-list call fails; back restores it, and running it in finally keeps the
        // failure from reaching later tests even when an assertion throws.
        Runnable back = Swap.failing("commentAttWebService.asmx#getAllCommentAtt");
        try {
            CommentList failed = MyPage.start(new Intent(RuntimeEnvironment.getApplication(), CommentList.class)
                    .putExtra("attId", "1001").putExtra("title", "老虎滩海洋公园").putExtra("count", 2));
            Wait.until(() -> ShadowToast.getLatestToast() != null);
            // On failure the loading text shows the network error instead of rows.
            assertEquals("网络异常，无法访问相关数据", text(failed, R.id.loading_data_textview));
        } finally {
            back.run();
        }
        FoodCommentList list = MyPage.start(new Intent(RuntimeEnvironment.getApplication(), FoodCommentList.class)
                .putExtra("attId", "3001").putExtra("title", "天天渔港（人民路店）").putExtra("count", 2));
        ListView rows = (ListView) list.findViewById(R.id.comment_listview);
        Wait.until(() -> rows.getAdapter() != null);
        View fourStars = rows.getAdapter().getView(0, null, rows);
        // Passing the four-star row as convertView makes the adapter reuse it, so the three-star
        // comment must clear the fourth star rather than keep the earlier row's.
        View threeStars = rows.getAdapter().getView(1, fourStars, rows);
        assertEquals(R.drawable.pl_star2, shadowOf(((ImageView) threeStars.findViewById(R.id.comment_item_img4)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void commentsNeedALoginAndAFavouriteAUserTheServerKnows() throws Exception {
        // Loaded with no login, so both actions below hit the login checks.
        HotelActivity hotel = loaded(item(HotelActivity.class, "2002", "大连富丽华大酒店"), R.id.hotel_main_pinglun);
        hotel.findViewById(R.id.hotel_main_pinglun).performClick();
        // The comment check toasts at once on click, so it is read without waiting.
        assertEquals("请登录后再评论", ShadowToast.getTextOfLatestToast());
        hotel.findViewById(R.id.hotel_main_collect_img).performClick();
        // The favourite's login toast is waited for, since it may come after the click returns.
        Wait.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFavouriteThatFailsAfterAShareShowsTheNetworkError() throws Exception {
        Home.start();
        MyPage.login("wangwu", "wangwu88");
        // Each row holds the item's intent, the view its reply fills last, its favourite icon and
        // its share button; the service item also needs a type extra.
        Object[][] screens = {
                {item(SceneDetailActivity.class, "1007", "旅顺口风景区"), R.id.scen_detail_pinglun, R.id.scen_detail_collect_img, R.id.scen_detail_share},
                {item(HotelActivity.class, "2003", "大连星海假日酒店"), R.id.hotel_main_pinglun, R.id.hotel_main_collect_img, R.id.hotel_main_share},
                {item(FoodActivity.class, "3003", "海之味海鲜"), R.id.food_detail_pinglun, R.id.food_detail_collect_img, R.id.food_detail_share},
                {item(ServiceDetailActivity.class, "16", "机场旅游服务台").putExtra("type", "service"), R.id.servicee_detail_text,
                        R.id.service_detail_collect_img, R.id.service_detail_share},
                {item(VideoDetailActivity.class, "601", "大连海滨风光"), R.id.video_detail_text, R.id.video_detail_collect_img11, R.id.video_detail_share12}};
        // Only saving a favourite fails, so the share tapped first still reaches the server.
        Runnable back = Swap.failing("favoriteWebService.asmx#saveFavorite");
        try {
            for (Object[] s : screens) {
                Activity screen = loaded((Intent) s[0], (int) s[1]);
                // Remembers the icon before the failed save, to show the failure leaves it
                // unchanged.
                int icon = image(screen, (int) s[2]);
                ShadowToast.reset();
                // The share runs first and its toast is waited for and cleared, so the next wait
                // ends only on the favourite's toast.
                screen.findViewById((int) s[3]).performClick();
                Wait.until(() -> ShadowToast.getLatestToast() != null);
                ShadowToast.reset();
                screen.findViewById((int) s[2]).performClick();
                Wait.until(() -> ShadowToast.getLatestToast() != null);
                assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
                // A failed save must not switch the icon to the saved state.
                assertEquals(icon, image(screen, (int) s[2]));
            }
        } finally {
            back.run();
        }
    }

    @Test
    public void aSpotTheServerLacksShowsTheNetworkError() throws Exception {
        // Id 999 is a spot the server lacks; the loading text view may not exist at first, so the
        // wait checks only that it appears.
        SceneDetailActivity scene = MyPage.start(item(SceneDetailActivity.class, "999", "无"));
        Wait.until(() -> scene.findViewById(R.id.loading_data_textview) != null);
        assertEquals("网络异常，无法访问相关数据", text(scene, R.id.loading_data_textview));
    }
}
