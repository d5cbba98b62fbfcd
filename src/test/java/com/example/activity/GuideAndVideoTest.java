/*
 * Checks guide and service detail screens and video detail screens against the local server's
 * data. Most screens are reached by opening a row of a user's favourites list through
 * FavoritesTest. Others start from intents built with OlderDetailsTest.item plus a "type" extra.
 * The shared static helpers from OlderDetailsTest do the starting, reading and favouriting. The
 * server is started once for the whole class.
 */
package com.example.activity;

import static com.example.scene.activity.OlderDetailsTest.favouriteAndShare;
import static com.example.scene.activity.OlderDetailsTest.image;
import static com.example.scene.activity.OlderDetailsTest.loaded;
import static com.example.scene.activity.OlderDetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.VideoView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.myspace.activity.FavoritesTest;
import com.example.myspace.activity.MyPage;
import com.example.scene.activity.OlderDetailsTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/** J31 the guide and service items (ServiceDetailActivity) and J32 the videos (VideoDetailActivity, PlayVideoActivity). */
@RunWith(RobolectricTestRunner.class)
public class GuideAndVideoTest {

    /**
     * This runs once before every test in the class, because the detail screens load their content
     * from the server.
     */
    @BeforeClass
    public static void server() throws Exception {
        LocalServer.ensureStarted();
    }

    private static Intent item(Class<?> screen, String id, String title, String type) {
        return OlderDetailsTest.item(screen, id, title).putExtra("type", type);
    }

    @Test
    public void guideAndServiceRowsOfEachTypeShowTheirItem() throws Exception {
        // Each pair holds a row title and the detail text the server returns for it; all four
        // items sit in the same user's favourites.
        String[][] rows = {{"旅游咨询服务中心", "服务中心全年开放，节假日增设临时咨询点。"}, {"石河农家乐", "石河村有三十多家农家院，可住宿，可采摘。"},
                {"安波温泉", "百年温泉古镇，露天汤池。"}, {"青泥洼桥商圈", "商圈汇集百货商场、地下街和特色小吃。"}};
        // The list is fetched once and reused; each open below picks its row by title.
        ListView list = FavoritesTest.list("zhangsan", "123456", FavoritesTest.FAVOURITES);
        for (String[] row : rows) {
            // The detail text id tells the helper which view belongs to this screen.
            ServiceDetailActivity item = loaded(FavoritesTest.open(list, row[0]), R.id.servicee_detail_text);
            assertEquals(row[0], text(item, R.id.service_jinshi_title));
            assertEquals(row[1], text(item, R.id.servicee_detail_text));
            // The favourite icon shows the collected drawable because every one of these items is
            // already a favourite of this user.
            assertEquals(R.drawable.collect_detail_a, image(item, R.id.service_detail_collect_img));
        }
    }

    @Test
    public void guideFavouritesKeepTheTypeOfTheListsAndOfTheRows() throws Exception {
        // The first item is saved with the word type "shopping", the second with the numeric type
        // "9"; the second passes 0 where the share view id goes.
        favouriteAndShare(item(ServiceDetailActivity.class, "13", "友好广场购物中心", "shopping"), R.id.servicee_detail_text,
                R.id.service_detail_collect_img, R.id.service_detail_share);
        favouriteAndShare(item(ServiceDetailActivity.class, "20", "大黑山农家院", "9"), R.id.servicee_detail_text,
                R.id.service_detail_collect_img, 0);
        ListView favourites = FavoritesTest.list("lisi", "abc123", FavoritesTest.FAVOURITES);
        // Saved as "shopping", the item comes back from the favourites list with type "11", while
        // "9" is returned unchanged.
        assertEquals("11", FavoritesTest.open(favourites, "友好广场购物中心").getStringExtra("type"));
        assertEquals("9", FavoritesTest.open(favourites, "大黑山农家院").getStringExtra("type"));
        ListView shares = FavoritesTest.list("lisi", "abc123", FavoritesTest.SHARES);
        assertEquals("11", FavoritesTest.open(shares, "友好广场购物中心").getStringExtra("type"));
    }

    @Test
    public void videoShowsItsDetailAndItsPicturePlaysTheVideo() throws Exception {
        Intent row = FavoritesTest.open(FavoritesTest.list("zhangsan", "123456", FavoritesTest.FAVOURITES), "大连海滨风光");
        VideoDetailActivity video = loaded(row, R.id.video_detail_text);
        assertEquals("大连海滨风光", text(video, R.id.video_detail_title));
        assertEquals("发布时间：2016-06-01", text(video, R.id.video_detail_uploaddate));
        // Only the form is fixed: any run of digits between the two words passes.
        assertTrue(text(video, R.id.video_detail_viewcount).matches("浏览\\d+次"));
        assertEquals(R.drawable.collect_detail_a, image(video, R.id.video_detail_collect_img11));
        // Tapping the picture starts the player; MyPage.start builds that activity from the intent
        // the tap started.
        video.findViewById(R.id.video_detail_img).performClick();
        PlayVideoActivity play = MyPage.start(shadowOf(video).getNextStartedActivity());
        // The player's VideoView is the first child of the content frame.
        VideoView view = (VideoView) ((android.view.ViewGroup) play.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://tourist.example/upload/video/601.mp4", shadowOf(view).getVideoURIString());
        // A second video, opened directly with no list type, goes through the same
        // favourite-and-share round trip.
        favouriteAndShare(item(VideoDetailActivity.class, "602", "老虎滩极地馆", null), R.id.video_detail_text,
                R.id.video_detail_collect_img11, R.id.video_detail_share12);
    }
}
