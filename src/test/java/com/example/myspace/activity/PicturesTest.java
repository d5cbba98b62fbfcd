/*
 * Exercises the screen that lists a user's photo posts against the local server for three users:
 * one with two posts, one with none, and a stored name the server lacks. Each test opens the
 * screen, either through the MyPage helpers or by building it directly, then waits for the
 * asynchronous load before asserting on views. The first test follows both ways out of a post: a
 * grid picture opens the picture pager, and the row itself opens the post screen, whose own
 * content loads asynchronously too.
 */
package com.example.myspace.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.Wait;
import com.example.activity.PublishedActivity;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/** J49: my photo posts, from my page's "照片" row (row 5). */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before the tests, since every test here reads its data from this server.
        LocalServer.ensureStarted();
    }

    @Test
    public void postsShowTheirPicturesAndOpenThePost() throws Exception {
        MyPicturesActivity pictures = MyPage.start(MyPage.open("zhangsan", "123456", 5));
        ListView list = (ListView) pictures.findViewById(R.id.listview_mypictures);
        // Rows are read only after the list has an adapter; asserting earlier would race the
        // asynchronous load.
        Wait.until(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("金石滩的礁石", "老虎滩的海豹"), MyPage.texts(list, R.id.mypic_content_textview));
        GridView grid = (GridView) MyPage.rows(list).get(0).findViewById(R.id.gridview_mypic);
        assertEquals(2, grid.getAdapter().getCount());
        // Clicks picture index 1, the second of the two, so the pager checked below must open on
        // item 1 of 2, not on the first picture.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.mypic_grid_list).performClick();
        MyBigPicActivity big = MyPage.start(shadowOf(pictures).getNextStartedActivity());
        // The pager is reached as the first child of the activity's content view.
        ViewPager pager = (ViewPager) ((ViewGroup) big.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // Position 0 is the first post; clicking the row rather than a grid cell opens the post
        // screen instead of the picture pager.
        list.performItemClick(null, 0, 0);
        PublishedActivity post = MyPage.start(shadowOf(pictures).getNextStartedActivity());
        TextView content = (TextView) post.findViewById(R.id.published_content);
        // The post screen fills its content after its own load, so an empty text view means the
        // reply has not arrived yet.
        Wait.until(() -> content.length() > 0);
        assertEquals("金石滩的礁石", content.getText().toString());
        assertEquals("2016-05-02", ((TextView) post.findViewById(R.id.published_date)).getText().toString());
        assertEquals(4, ((LinearLayout) post.findViewById(R.id.published_layout)).getChildCount());
    }

    @Test
    public void noPostShowsTheEmptyState() throws Exception {
        MyPicturesActivity pictures = MyPage.start(MyPage.open("wangwu", "wangwu88", 5));
        Wait.until(() -> pictures.findViewById(R.id.my_space_no_item_text) != null);
        assertEquals("暂无图集哦，快去拍一张吧~", ((TextView) pictures.findViewById(R.id.my_space_no_item_text)).getText().toString());
    }

    @Test
    public void userTheServerLacksIsANetworkError() throws Exception {
        // Writes the stored login name directly instead of logging in, so the screen asks the
        // server about a user it does not have and must show its error layout.
        RuntimeEnvironment.getApplication().getSharedPreferences("autoLogin", 0).edit().putString("userName", "nobody").commit();
        MyPicturesActivity pictures = Robolectric.buildActivity(MyPicturesActivity.class).setup().get();
        View error = pictures.findViewById(R.id.loading_layout_mypictures_list_id);
        Wait.until(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("网络异常，无法访问相关数据", ((TextView) error.findViewById(R.id.loading_data_textview)).getText().toString());
    }
}
