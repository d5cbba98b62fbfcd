/*
 * Checks my page on tab 2 for a logged-in user. start saves a session through MyPage.login and
 * builds MainActivity2. It runs the LoginStateService that the activity started, then opens the
 * tab and waits for the user's name. profile opens MyInformationActivity for a result from the
 * head picture. The tests cover shortcuts, a profile change fed back to my page, password changes,
 * log out, and a user with no head picture. The prefs file "autoLogin" holds the token, head
 * picture and user info the tests check.
 */
package com.example.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.alibaba.fastjson.JSONObject;
import com.example.Wait;
import com.example.activity.MainActivity2;
import com.example.myspace.activity.MyInformationActivity;
import com.example.myspace.activity.MyPage;
import com.example.myspace.activity.MyShareActivity;
import com.example.setting.activity.MyOrderAllActivity;
import com.example.update.MyApplication;
import com.example.util.LoginStateService;
import com.example.util.UserService;
import com.example.view.FragmentIndicator;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;
import localserver.Swap;

/** J38-J40: my page (tab 2) with a saved account, the profile opened from its head picture, and log out. */
@RunWith(RobolectricTestRunner.class)
public class MySelfFragmentTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    /**
     * The preferences that auto-login reads and that my page writes back into.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("autoLogin", Context.MODE_PRIVATE);
    private MainActivity2 main;
    /**
     * Set by profile and later used to feed the profile's result back to MainActivity2.
     */
    private ShadowActivity.IntentForResult opened;

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.ensureStarted();
    }

    /** Starts the app with a saved session, lets its auto-login run, opens tab 2 and waits for the user's name. */
    private void start(String userName, String password) throws InterruptedException {
        MyPage.login(userName, password);
        // Clears the app's token so the value seen after startup can only come from the auto-login
        // below.
        app.setToken(null);
        main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Robolectric does not run started services itself. The service is built from the intent
        // MainActivity2 started and given one start command.
        Robolectric.buildService(LoginStateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(prefs.getString("token", null), app.getToken());
        ((FragmentIndicator) main.findViewById(R.id.main_bottom_indicator)).getChildAt(2).performClick();
        // Runs the pending work of the tab switch before the page is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The name appears only after the user's data arrives from the server.
        Wait.until(() -> userName.equals(text(R.id.my_name)));
        assertEquals("注销登陆", text(R.id.my_space_logoff_textview));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private Intent clicked(int id) {
        main.findViewById(id).performClick();
        // Returns null when the click started nothing, which the log out test asserts.
        return shadowOf(main).getNextStartedActivity();
    }

    private Intent row(int position) {
        ((ListView) main.findViewById(R.id.my_space_main_listview)).performItemClick(null, position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Opens the profile from the head picture, as my page does. */
    private MyInformationActivity profile() {
        main.findViewById(R.id.head_photo).performClick();
        // The profile is started for a result. The intent is kept for its extras and for
        // receiveResult.
        opened = shadowOf(main).getNextStartedActivityForResult();
        return Robolectric.buildActivity(MyInformationActivity.class, opened.intent).setup().get();
    }

    private void set(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(Activity activity, int id, String toast) throws InterruptedException {
        // Resetting first stops an older toast with the same text from ending the wait at once.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        Wait.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loggedInPageShowsTheUserAndOpensItsShortcuts() throws InterruptedException {
        start("zhangsan", "123456");
        // The head picture's address from the server is stored in the preferences during startup.
        assertEquals("http://www.club.example/upload/head/1.png", prefs.getString("headPic", null));
        Intent orders = clicked(R.id.my_order_all);
        assertEquals(MyOrderAllActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("1", orders.getStringExtra("flag"));
        assertEquals(MyShareActivity.class.getName(), row(0).getComponent().getClassName());
        Intent dial = clicked(R.id.my_space_phone_num_layout);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0411-00000000", dial.getDataString());
    }

    @Test
    public void profileStoresAChangedFieldAndMyPageReloads() throws InterruptedException {
        start("zhaoliu", "zl2024");
        MyInformationActivity info = profile();
        // The profile receives the head picture's address as its "url" extra.
        assertEquals("http://www.club.example/upload/head/4.png", opened.intent.getStringExtra("url"));
        assertEquals("赵六", ((EditText) info.findViewById(R.id.info_nickname)).getText().toString());
        assertEquals("大连市西岗区", ((EditText) info.findViewById(R.id.info_address)).getText().toString());
        set(info, R.id.info_nickname, "小六");
        // Saving a field shows this toast. It also sets RESULT_OK and updates both the app's user
        // and the "info" JSON in the preferences.
        click(info, R.id.info_save, "修改成功");
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals("小六", app.getLoginUser().getNickName());
        assertEquals("小六", JSONObject.parseObject(prefs.getString("info", null)).getString("nickName"));

        String[] reply = new String[1];
        // A fresh login straight through UserService confirms that the server stored the new
        // nickname. The callback's first object is the reply's JSON text.
        new UserService().UserLogin("zhaoliu", "zl2024", (id, objects) -> reply[0] = (String) objects[0]);
        Wait.until(() -> reply[0] != null);
        assertEquals("小六", JSONObject.parseObject(reply[0]).getJSONObject("info").getString("nickName"));

        // my page asks the server for the user again, which saves its head picture anew
        prefs.edit().remove("headPic").commit();
        // Hands the profile's RESULT_OK back to MainActivity2, which makes my page reload.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null);
        Wait.until(() -> prefs.contains("headPic"));
    }

    @Test
    public void passwordChangesOnlyWithTheOldOneAndIsNotSaved() throws InterruptedException {
        start("zhaoliu", "zl2024");
        MyInformationActivity info = profile();
        set(info, R.id.info_old_pass, "wrong");
        set(info, R.id.info_new_pass, "zl2025");
        // A wrong old password is refused with this toast, and the profile's result stays
        // RESULT_CANCELED.
        click(info, R.id.info_pass_btn, "原密码错误");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(info).getResultCode());
        set(info, R.id.info_old_pass, "zl2024");
        click(info, R.id.info_pass_btn, "修改成功");
        // After a successful change, no password is written to the preferences.
        assertFalse(prefs.contains("password"));
        // and back, which the server takes only if it stored the new one
        set(info, R.id.info_old_pass, "zl2025");
        set(info, R.id.info_new_pass, "zl2024");
        // The change back succeeds only if the old password is now zl2025, which proves the server
        // stored the first change.
        click(info, R.id.info_pass_btn, "修改成功");
    }

    @Test
    public void logOutClearsTheSessionAndTheRowsAskForALogin() throws InterruptedException {
        start("zhangsan", "123456");
        // Log out clears the token and the user and sets the page back to its logged-out texts.
        main.findViewById(R.id.my_space_logoff_layout).performClick();
        assertEquals("已注销登录", ShadowToast.getTextOfLatestToast());
        assertEquals("登陆/注册", text(R.id.my_name));
        assertEquals("登陆", text(R.id.my_space_logoff_textview));
        assertNull(app.getToken());
        assertNull(app.getLoginUser());
        // Row 6 starts nothing without a login and asks the user to log in.
        assertNull(row(6));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(clicked(R.id.my_order_all));
        assertEquals("您未登录，无订单信息", ShadowToast.getTextOfLatestToast());
        // the next start of the app neither logs in again nor shows the user
        shadowOf(app).clearStartedServices();
        main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        Robolectric.buildService(LoginStateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ((FragmentIndicator) main.findViewById(R.id.main_bottom_indicator)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登陆", text(R.id.my_space_logoff_textview));
        // The new start leaves the token empty and the page logged out.
        assertTrue(TextUtils.isEmpty(app.getToken()));
    }

    @Test
    public void userWithoutAHeadPictureIsShown() throws InterruptedException {
        // The user info reply is replaced with one holding only a nickname, so there is no head
        // picture. It is restored in the finally right after start.
        LocalServer.Call info = Swap.call("usersWebService.asmx#getUserInfo", p -> Map.of("nickName", "王五"));
        try {
            start("wangwu", "wangwu88");
        } finally {
            Swap.call("usersWebService.asmx#getUserInfo", info);
        }
        // With no head picture in the reply, the preferences gain no "headPic" entry.
        assertFalse(prefs.contains("headPic"));
    }
}
