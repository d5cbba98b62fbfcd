/*
 * Checks that two screens sharing one order-list layout, the shopping row of my page and the menu
 * screen built with no extras, each show the logged-in user's orders under its own title.
 */
package com.example.myspace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.Wait;
import com.example.order.MyMenuActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/** J50: my shopping (my page's row 1) and my menu (the older MySpaceFragment's row, no extras) list my orders. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.ensureStarted();
    }

    /**
     * The title is checked at once, but the rows only after the list gets its adapter; order
     * 202611200003 must be among them.
     */
    private static void assertShowsMyOrders(Activity screen, String title) throws InterruptedException {
        assertEquals(title, ((TextView) screen.findViewById(R.id.my_order_all_title)).getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.content_view);
        Wait.until(() -> list.getAdapter() != null);
        assertTrue(MyPage.texts(list, R.id.order_item_payhao).contains("202611200003"));
    }

    @Test
    public void shoppingAndMenuListMyOrders() throws Exception {
        assertShowsMyOrders(MyPage.start(MyPage.open("zhangsan", "123456", 1)), "我的购物");
        // Built with no extras and no login of its own, so it depends on the login made by the
        // call just before it.
        assertShowsMyOrders(Robolectric.buildActivity(MyMenuActivity.class).setup().get(), "我的菜单");
    }
}
