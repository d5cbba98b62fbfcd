/*
 * Robolectric tests of the diary screens reached from my page: the list with its delete button,
 * the edit form with its checks, the entry screen with collect and share, the empty state and an
 * entry the server lacks. Each list test logs in through MyPage, starts the screen from the intent
 * that row 2 sends, and waits for the adapter, because rows come from the server. row() finds a
 * row by its title text, so the tests do not rely on the server's order.
 */
package com.example.myspace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.Wait;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

/** J43-J45: my travel diary, from my page's "旅行日记" row (row 2). */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.ensureStarted();
    }

    private static ListView list(MyDiaryActivity diary) throws InterruptedException {
        ListView list = (ListView) diary.findViewById(R.id.collect_listview);
        // The adapter is only set after the reply, so reading rows before this would see none.
        Wait.until(() -> list.getAdapter() != null);
        return list;
    }

    private static View row(ListView list, String title) {
        List<String> titles = MyPage.texts(list, R.id.diary_list_title);
        // indexOf gives -1 for a missing title, and get(-1) then throws, which fails the test at
        // that point.
        return MyPage.rows(list).get(titles.indexOf(title));
    }

    @Test
    public void listShowsMyDiariesAndDeletesOne() throws Exception {
        MyDiaryActivity diary = MyPage.start(MyPage.open("zhangsan", "123456", 2));
        ListView list = list(diary);
        assertTrue(MyPage.texts(list, R.id.diary_list_title).contains("金石滩一日游"));
        assertEquals("2016-06-18", ((TextView) row(list, "老虎滩看海豹").findViewById(R.id.diary_upload_time1)).getText().toString());
        // Delete is clicked on a row view built by the adapter. The wait then polls until a fresh
        // read no longer has that title, and the toast is checked only after that.
        row(list, "老虎滩看海豹").findViewById(R.id.diary_delete_img).performClick();
        Wait.until(() -> !MyPage.texts(list, R.id.diary_list_title).contains("老虎滩看海豹"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The other diary must still be listed, which shows that only the clicked row was deleted.
        assertTrue(MyPage.texts(list, R.id.diary_list_title).contains("金石滩一日游"));
    }

    @Test
    public void writeNeedsTitleAndContentThenShowsInMyList() throws Exception {
        MyDiaryActivity diary = MyPage.start(MyPage.open("lisi", "abc123", 2));
        list(diary);
        // The top right button closes the list screen and starts the editor.
        diary.findViewById(R.id.rightButton).performClick();
        assertTrue(diary.isFinishing());
        DiaryEditActivity edit = MyPage.start(shadowOf(diary).getNextStartedActivity());
        // Validation runs in order: an empty title is reported first, and only once a title is set
        // does empty content get its own toast.
        edit.findViewById(R.id.diary_submit).performClick();
        assertEquals("主标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.diary_detail_title)).setText("棒棰岛");
        edit.findViewById(R.id.diary_submit).performClick();
        assertEquals("您还没有编辑内容", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.diary_neirong)).setText("岛上很安静。");
        edit.findViewById(R.id.diary_submit).performClick();
        // Saving is asynchronous, so the test waits for the editor to finish. Its next started
        // intent reopens the list, which must now hold the new title.
        Wait.until(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        ListView list = list(MyPage.start(shadowOf(edit).getNextStartedActivity()));
        assertTrue(MyPage.texts(list, R.id.diary_list_title).contains("棒棰岛"));
    }

    @Test
    public void rowOpensTheEntryToCollectAndShare() throws Exception {
        MyDiaryActivity diary = MyPage.start(MyPage.open("zhangsan", "123456", 2));
        ListView list = list(diary);
        int position = MyPage.texts(list, R.id.diary_list_title).indexOf("金石滩一日游");
        // The item is clicked at the position found from its title, and the started entry screen
        // loads its text from the server, hence the wait on the content length.
        list.performItemClick(null, position, position);
        DiaryDetailActivity detail = MyPage.start(shadowOf(diary).getNextStartedActivity());
        TextView content = (TextView) detail.findViewById(R.id.diary_detail_text);
        Wait.until(() -> content.length() > 0);
        assertEquals("早上坐轻轨到金石滩，沿海岸走了一圈，礁石很壮观。", content.getText().toString());
        assertEquals("张三", ((TextView) detail.findViewById(R.id.diary_detail_author)).getText().toString());
        assertEquals("浏览12次", ((TextView) detail.findViewById(R.id.diary_detail_viewcount)).getText().toString());
        detail.findViewById(R.id.diary_detail_collect_img11).performClick();
        // Collect and share each answer with a toast after a server call, so both are polled.
        // Share also starts a chooser intent first.
        Wait.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.diary_detail_share12).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());
        Wait.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noDiaryShowsTheEmptyState() throws Exception {
        // This user has no diary, so the screen fills the empty-state text and hides the list.
        MyDiaryActivity diary = MyPage.start(MyPage.open("wangwu", "wangwu88", 2));
        TextView text = (TextView) diary.findViewById(R.id.my_space_no_item_text);
        Wait.until(() -> text.length() > 0);
        assertEquals("暂无旅游日志哦，快去写一篇吧~", text.getText().toString());
        assertEquals(View.GONE, diary.findViewById(R.id.collect_listview).getVisibility());
    }

    @Test
    public void entryTheServerLacksIsANetworkError() throws Exception {
        // The entry screen is built directly with an id the server has no entry for, and it must
        // report the 网络异常 toast.
        Robolectric.buildActivity(DiaryDetailActivity.class, new Intent().putExtra("id", "999")).setup();
        Wait.until(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
    }
}
