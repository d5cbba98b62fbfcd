/*
 * Covers the order flow end to end against the local server: the ticket form prices an order and
 * hands it to payment, the order lists filter by status, and cancelling or paying from a list row
 * or a detail screen updates what the server and the screens show. Helpers open a list from one of
 * my page's order shortcuts, find a row by its order number, and build the ticket form the way a
 * detail screen would. Several tests change the server's orders or the app's token, so tests reset
 * the token or log in again before they depend on it. The last tests cover load-more paging,
 * refreshing after a late login, and replies that arrive after their screen is gone.
 */
package com.example.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.alibaba.fastjson.JSONObject;
import com.example.Wait;
import com.example.activity.MainActivity2;
import com.example.activity.refresh.NewsTest;
import com.example.activity.refresh.PayOrderActivity;
import com.example.activity.refresh.ScenicOrderActivity;
import com.example.myspace.activity.MyPage;
import com.example.setting.activity.MyOrderAllActivity;
import com.example.update.MyApplication;
import com.example.util.UserService;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

/** J16-J19: ordering tickets, paying, my orders by status (the order shortcuts of my page) and an order's detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once per class because every test here calls the server.
        LocalServer.ensureStarted();
    }

    /** Clicks an order shortcut of my page and waits for its list. */
    private static ListView orders(MainActivity2 page, int shortcut) throws Exception {
        // The shortcut starts the list screen; the intent is taken from the page's shadow and
        // started by hand, since Robolectric records the start instead of running it.
        page.findViewById(shortcut).performClick();
        MyOrderAllActivity screen = MyPage.start(shadowOf(page).getNextStartedActivity());
        ListView list = (ListView) screen.findViewById(R.id.content_view);
        // The list's adapter appears only after the asynchronous load, so callers get a list that
        // already has rows.
        Wait.until(() -> list.getAdapter() != null);
        return list;
    }

    private static View row(ListView list, String orderNo) {
        // Finds the row whose order-number text matches; a number that is not shown gives index
        // -1, and the get then throws, failing the test.
        return MyPage.rows(list).get(MyPage.texts(list, R.id.order_item_payhao).indexOf(orderNo));
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The ticket form as a detail screen's pay button opens it: price entry id, product id, no agent. */
    private static ScenicOrderActivity ticketForm(String priceId, String productId) throws Exception {
        // The form's productId extra carries the price entry id and pid carries the product id,
        // matching the order in which callers pass them.
        Intent intent = new Intent().putExtra("productId", priceId).putExtra("pid", productId);
        ScenicOrderActivity form = Robolectric.buildActivity(ScenicOrderActivity.class, intent).setup().get();
        // Waits for both the title and the date spinner's adapter, as they are filled by
        // asynchronous replies and the tests read both.
        Wait.until(() -> ((TextView) form.findViewById(R.id.Scenic_order_title)).length() > 0
                && ((Spinner) form.findViewById(R.id.scenic_order_sp)).getAdapter() != null);
        return form;
    }

    @Test
    public void ticketOrderIsPricedAndRecordedByTheServerThenOpensPayment() throws Exception {
        // Logs in first so the form can prefill the buyer's name and phone, checked below.
        MainActivity2 page = MyPage.page("wangwu", "wangwu88");
        ScenicOrderActivity form = ticketForm("5001", "1001");
        assertEquals("老虎滩海洋公园", text(form, R.id.Scenic_order_title));
        assertEquals("成人票", text(form, R.id.Scenic_order_ticket));
        assertEquals("200.0", text(form, R.id.scenic_order_price));
        assertEquals("王五", text(form, R.id.Scenic_order_edName));
        assertEquals("18600000003", text(form, R.id.Scenic_order_edTel));
        Spinner dates = (Spinner) form.findViewById(R.id.scenic_order_sp);
        // Item 1 of the date spinner is the date that is selected next.
        assertEquals("2027-01-06", dates.getAdapter().getItem(1));
        dates.setSelection(1);
        form.findViewById(R.id.Scenic_order_add).performClick();
        // Starting from one ticket at 200.0, one click on add makes two, so the total becomes 2 ×
        // 200.0 = 400.0.
        assertEquals("400.0", text(form, R.id.scenic_order_allprice));
        ((TextView) form.findViewById(R.id.Scenic_order_edName)).setText("王小五");
        form.findViewById(R.id.Scenic_order_btn).performClick();
        // The form finishes itself after the server accepts the order; checking the started intent
        // before that could find nothing.
        Wait.until(form::isFinishing);
        Intent pay = shadowOf(form).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("成人票", pay.getStringExtra("miaoshu"));
        assertEquals("400.0", pay.getStringExtra("price"));
        assertEquals("王小五", pay.getStringExtra("name"));
        // The payment intent's title extra holds the new order number, which is used to find the
        // order among all of the user's orders.
        View order = row(orders(page, R.id.my_order_all), pay.getStringExtra("title"));
        // The list shows the price with two decimals, 400.00, where the form showed 400.0.
        assertEquals("400.00", ((TextView) order.findViewById(R.id.order_item_price)).getText().toString());
        assertEquals("待支付", ((TextView) order.findViewById(R.id.order_item_type)).getText().toString());
    }

    @Test
    public void ticketFormCountsDownToZeroAndChecksNameAndPhone() throws Exception {
        // Clears the token so the form is filled with no logged-in user, which is why the name
        // field starts empty.
        MyApplication.getInstance().setToken(null);
        ScenicOrderActivity form = ticketForm("5003", "1003");
        assertEquals("", text(form, R.id.Scenic_order_edName));
        form.findViewById(R.id.Scenic_order_del).performClick();
        form.findViewById(R.id.Scenic_order_del).performClick();
        // After two clicks on the minus button the count reads 0 and the total 0.0.
        assertEquals("0", text(form, R.id.Scenic_order_cut));
        assertEquals("0.0", text(form, R.id.scenic_order_allprice));
        for (int i = 0; i < 3; i++) form.findViewById(R.id.Scenic_order_add).performClick();
        // Three clicks on add from zero give 270.0, so this price entry costs 90.0 per ticket.
        assertEquals("270.0", text(form, R.id.scenic_order_allprice));
        ((EditText) form.findViewById(R.id.Scenic_order_edName)).setText("赵六");
        ((EditText) form.findViewById(R.id.Scenic_order_edTel)).setText("1860000000");
        form.findViewById(R.id.Scenic_order_btn).performClick();
        assertEquals("姓名或手机号输入有误", ShadowToast.getTextOfLatestToast());
        // The refused form stays open, so no order is placed.
        assertFalse(form.isFinishing());
    }

    @Test
    public void failedRepliesShowTheCodesMessages() throws Exception {
        MyApplication.getInstance().setToken(null);
        // Pairs price entry 5003 with product 1001, a pairing the server answers with a failure,
        // so the form must show the failure toast.
        Intent intent = new Intent().putExtra("productId", "5003").putExtra("pid", "1001");
        Robolectric.buildActivity(ScenicOrderActivity.class, intent).setup();
        Wait.until(() -> "请求失败，服务器有误".equals(ShadowToast.getTextOfLatestToast()));
        // An expired token makes the order list request fail, which must show its own message.
        MyApplication.getInstance().setToken("expired");
        Robolectric.buildActivity(MyOrderAllActivity.class, new Intent().putExtra("flag", "1")).setup();
        Wait.until(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void payAsksTheServerForTheOrderAndShowsTheAnswer() throws Exception {
        ListView list = orders(MyPage.page("zhangsan", "123456"), R.id.my_order_un);
        // Presses the pay button on the pending order's row in the list, without opening its
        // detail.
        row(list, "202612010004").findViewById(R.id.order_zhifubao).performClick();
        // The payment screen's start is recorded on the application's shadow, not on the list
        // screen's, so the intent is taken from there.
        PayOrderActivity pay = MyPage.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("202612010004", text(pay, R.id.pay_order_number));
        assertEquals("老虎滩海洋公园", text(pay, R.id.pay_order_describe));
        assertEquals("400.00", text(pay, R.id.pay_order_price));
        assertEquals("13800000001", text(pay, R.id.pay_order_tel));
        pay.findViewById(R.id.pay_order_btn).performClick();
        // The state text stays empty until the server answers the pay request.
        Wait.until(() -> text(pay, R.id.pay_order_state).length() > 0);
        assertEquals("未支付 400.00元", text(pay, R.id.pay_order_state));
    }

    @Test
    public void myOrdersByStatusShowTheirStatusTexts() throws Exception {
        MainActivity2 page = MyPage.page("zhangsan", "123456");
        ListView all = orders(page, R.id.my_order_all);
        // All four of the user's orders, highest order number first, each with its status text in
        // the same order below.
        assertEquals(List.of("202612010004", "202611200003", "202611150002", "202611100001"), MyPage.texts(all, R.id.order_item_payhao));
        assertEquals(List.of("待支付", "未使用", "已取消", "已支付"), MyPage.texts(all, R.id.order_item_type));
        // The ok shortcut lists only 202611200003, and the cancel shortcut lists only
        // 202611150002.
        assertEquals(List.of("202611200003"), MyPage.texts(orders(page, R.id.my_order_ok), R.id.order_item_payhao));
        assertEquals(List.of("202611150002"), MyPage.texts(orders(page, R.id.my_order_cancel), R.id.order_item_payhao));
        // A cancelled order's row hides its pay button.
        assertEquals(View.GONE, row(all, "202611150002").findViewById(R.id.order_zhifubao).getVisibility());
    }

    @Test
    public void cancelInTheListMovesTheOrderToCancelled() throws Exception {
        MainActivity2 page = MyPage.page("lisi", "abc123");
        ListView pending = orders(page, R.id.my_order_un);
        // Cancels in the pending list; the same row must show the cancelled status once the
        // success toast appears, without reloading.
        row(pending, "202612020005").findViewById(R.id.order_quxiao).performClick();
        Wait.until(() -> "订单取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已取消", ((TextView) row(pending, "202612020005").findViewById(R.id.order_item_type)).getText().toString());
        // Reopening both shortcuts shows the server moved the order: gone from pending, present
        // under cancelled.
        assertFalse(MyPage.texts(orders(page, R.id.my_order_un), R.id.order_item_payhao).contains("202612020005"));
        assertTrue(MyPage.texts(orders(page, R.id.my_order_cancel), R.id.order_item_payhao).contains("202612020005"));
    }

    @Test
    public void rowOpensTheDetailWhichPaysAndCancels() throws Exception {
        ListView list = orders(MyPage.page("lisi", "abc123"), R.id.my_order_all);
        // The row's position is looked up by order number, so the click does not depend on the
        // order the rows arrive in.
        int position = MyPage.texts(list, R.id.order_item_payhao).indexOf("202612030006");
        list.performItemClick(null, position, position);
        // The row click opens the detail screen of this package, while the view button in the next
        // test opens the one in com.example.activity.refresh.
        OrderDetailActivity detail = MyPage.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Wait.until(() -> text(detail, R.id.order_payhao).length() > 0);
        assertEquals("待支付", text(detail, R.id.order_type));
        assertEquals("安波温泉", text(detail, R.id.order_title));
        assertEquals("168.00", text(detail, R.id.order_price));
        assertEquals("姓名：李四", text(detail, R.id.order_name));
        detail.findViewById(R.id.order_zhifubao).performClick();
        // The detail's pay button passes the order number as title and the two-decimal price to
        // the payment screen.
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals("202612030006", pay.getStringExtra("title"));
        assertEquals("168.00", pay.getStringExtra("price"));
        // Cancelling from the detail must update its status text and hide both the cancel and pay
        // buttons.
        detail.findViewById(R.id.order_quxiao).performClick();
        Wait.until(() -> "订单取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已取消", text(detail, R.id.order_type));
        assertEquals(View.GONE, detail.findViewById(R.id.order_quxiao).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.order_zhifubao).getVisibility());
    }

    @Test
    public void viewOpensTheDetailOfADoneOrder() throws Exception {
        ListView list = orders(MyPage.page("zhangsan", "123456"), R.id.my_order_all);
        row(list, "202611200003").findViewById(R.id.order_chakan).performClick();
        // The view button of a row opens a different detail class from a row click; for this paid
        // order the cancel button is hidden.
        com.example.activity.refresh.OrderDetailActivity detail = MyPage.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Wait.until(() -> text(detail, R.id.order_payhao).length() > 0);
        assertEquals("已支付", text(detail, R.id.order_type));
        assertEquals("金石滩国家旅游度假区", text(detail, R.id.order_title));
        assertEquals(View.GONE, detail.findViewById(R.id.order_quxiao).getVisibility());
    }

    /** The order list of that flag, after the app's start (which sets up the image loader of the rows). */
    private static ListView ordersScreen(String flag, MyOrderAllActivity[] screen) {
        // Builds the main activity first because its start sets up the image loader that the order
        // rows use.
        Robolectric.buildActivity(MainActivity2.class).setup();
        // The screen is returned through the one-element array, since the method already returns
        // the list.
        screen[0] = Robolectric.buildActivity(MyOrderAllActivity.class, new Intent().putExtra("flag", flag)).setup().get();
        return (ListView) screen[0].findViewById(R.id.content_view);
    }

    @Test
    public void pendingOrdersOpenedBeforeLoginLoadOnLoadMoreAndRefresh() throws Exception {
        // No token, so the screen's first load happens before any login.
        MyApplication.getInstance().setToken(null);
        MyOrderAllActivity[] screen = new MyOrderAllActivity[1];
        ListView list = ordersScreen("2", screen);
        MyPage.login("zhangsan", "123456");
        // After the login, a pull with offset -600 must load the list, giving it an adapter.
        NewsTest.pull(screen[0], -600);
        Wait.until(() -> list.getAdapter() != null);
        // A pull the other way, with offset 600, must then bring in the user's pending order
        // 202612010004.
        NewsTest.pull(screen[0], 600);
        Wait.until(() -> MyPage.texts(list, R.id.order_item_payhao).contains("202612010004"));
    }

    @Test
    @Config(qualifiers = "w360dp-h4000dp")
    public void loadMoreAfterAFailedTryAppendsTheNextPageInPlace() throws Exception {
        String[] reply = new String[1];
        // Registers a fresh user so the list holds only the orders made below; the reply's JSON
        // carries the token.
        new UserService().UserThirdRegister("orderpages", "翻页", "", (id, o) -> reply[0] = (String) o[0]);
        Wait.until(() -> reply[0] != null);
        String token = JSONObject.parseObject(reply[0]).getString("token");
        int[] made = {0};
        // Eleven orders are one more than the ten rows of the first page, so exactly one row is
        // left for load more.
        for (int i = 0; i < 11; i++) {
            new UserService().SubmitPay(token, "1001", "5001", "2027-01-06", "1", "翻页", "18600000009", null, (id, o) -> made[0]++);
        }
        Wait.until(() -> made[0] == 11);
        MyApplication.getInstance().setToken(token);
        MyOrderAllActivity[] screen = new MyOrderAllActivity[1];
        ListView list = ordersScreen("1", screen);
        // The tall screen qualifier of this test gives the list room to lay out all eleven rows
        // once both pages are in.
        Wait.until(() -> MyPage.rows(list).size() == 10);
        Object adapter = list.getAdapter();
        // With an expired token the first load-more attempt fails and shows its toast, leaving the
        // ten rows in place.
        MyApplication.getInstance().setToken("expired");
        NewsTest.pull(screen[0], -600);
        Wait.until(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
        MyApplication.getInstance().setToken(token);
        NewsTest.pull(screen[0], -600);
        Wait.until(() -> MyPage.rows(list).size() == 11);
        // The eleventh row must be appended to the same adapter; a new adapter would mean the list
        // was replaced rather than extended.
        assertSame(adapter, list.getAdapter());
    }

    @Test
    public void ordersArrivingAfterTheScreenClosedAreDropped() throws Exception {
        MyPage.page("zhangsan", "123456");
        // the server answers under its class lock, so holding it keeps each reply until its screen is closed
        synchronized (LocalServer.class) {
            for (String flag : new String[] {"1", "2", "3", "4"}) {
                // Each screen is built and destroyed while the lock is held, so its order request
                // cannot be answered before the screen closes.
                Robolectric.buildActivity(MyOrderAllActivity.class, new Intent().putExtra("flag", flag)).setup().pause().stop().destroy();
            }
        }
        String[] last = new String[1];
        // A new request after the lock is released; waiting for its reply gives the earlier
        // replies time to come back too.
        new UserService().MyOrderList(MyApplication.getInstance().getToken(), "", "1", (id, o) -> last[0] = (String) o[0]);
        Wait.until(() -> last[0] != null);
        // The sleep and the main looper idle deliver any pending callbacks to the destroyed
        // screens; with no assertion, the test passes as long as that delivery throws nothing.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
