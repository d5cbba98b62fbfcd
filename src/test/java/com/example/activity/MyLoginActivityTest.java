/*
 * Drives the login screen the way tab 2 opens it, against the users the local server knows.
 * openLogin builds MainActivity2, switches to tab 2 and clicks a view there. It captures the
 * started-for-result intent and builds MyLoginActivity from it. The fields main, opened and login
 * are set there and read by every other helper, so each test calls openLogin first. click waits
 * until the screen finishes or a toast appears. On success, backToTabTwo passes the login result
 * to main by hand and waits for tab 2 to change. The tests check the session held in MyApplication
 * and in the "autoLogin" preferences.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.Wait;
import com.example.activity.refresh.Register1Activity;
import com.example.fragment.login.PhoneFragment;
import com.example.update.MyApplication;
import com.example.util.LoginStateService;
import com.example.view.FragmentIndicator;

import java.time.Duration;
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

/** J34-J36: the login screen as tab 2 opens it, against the local server's users. */
@RunWith(RobolectricTestRunner.class)
public class MyLoginActivityTest {
    /**
     * All the session checks read the token and user held by this application object.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private MainActivity2 main;
    /**
     * The captured intent is kept so that the same intent, with its request code, can be passed
     * back to main in receiveResult.
     */
    private ShadowActivity.IntentForResult opened;
    private MyLoginActivity login;

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.ensureStarted();
    }

    /** Starts the app, goes to tab 2 and taps the logged-out name, which opens the login screen. */
    private void openLogin() {
        main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ((FragmentIndicator) main.findViewById(R.id.main_bottom_indicator)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        openLoginFrom(R.id.my_name);
    }

    private void openLoginFrom(int tabTwoView) {
        main.findViewById(tabTwoView).performClick();
        // Tab 2 starts the login screen for a result; a plain start would not appear in this
        // queue.
        opened = shadowOf(main).getNextStartedActivityForResult();
        login = Robolectric.buildActivity(MyLoginActivity.class, opened.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void click(int id) throws InterruptedException {
        // Without the reset, a toast from an earlier click would end the wait at once.
        ShadowToast.reset();
        login.findViewById(id).performClick();
        // Either outcome ends the wait: the screen finishing on success, or any toast on a
        // refusal. The success paths check both afterwards.
        Wait.until(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
    }

    /** The login screen has finished with RESULT_OK; hands its result back to tab 2, which turns to logged in. */
    private void backToTabTwo() throws InterruptedException {
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // Robolectric does not route one activity's result to another, so the result code and
        // intent are handed to main explicitly.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        TextView logoff = (TextView) main.findViewById(R.id.my_space_logoff_textview);
        Wait.until(() -> "注销登陆".equals(logoff.getText().toString()));
    }

    @Test
    public void memberLoginKeepsTheSessionAndTabTwoShowsTheUser() throws InterruptedException {
        openLogin();
        type(R.id.login_username, "zhangsan");
        type(R.id.login_passwd, "123456");
        click(R.id.user_login_btn);
        SharedPreferences prefs = app.getSharedPreferences("autoLogin", 0);
        // The token must be 32 lowercase hexadecimal characters, and the same value must be saved
        // in the preferences.
        assertTrue(app.getToken().matches("[0-9a-f]{32}"));
        assertEquals(app.getToken(), prefs.getString("token", null));
        assertEquals("zhangsan", prefs.getString("userName", null));
        // Only the name and the token are kept, never the password.
        assertFalse(prefs.contains("password"));
        assertEquals("张三", app.getLoginUser().getNickName());
        backToTabTwo();
        TextView name = (TextView) main.findViewById(R.id.my_name);
        Wait.until(() -> "zhangsan".equals(name.getText().toString()));

        // the app's next start takes the session up again
        String token = app.getToken();
        // Clearing the in-memory session while keeping the preferences mimics a fresh process.
        app.setToken(null);
        app.setUser(null);
        Robolectric.buildActivity(MainActivity2.class).setup();
        // Starting MainActivity2 queues the service's intent; the test builds the service from it
        // and runs onStartCommand (flags 0, start id 1) itself, after which the session is back.
        Robolectric.buildService(LoginStateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(token, app.getToken());
        assertEquals("张三", app.getLoginUser().getNickName());
    }

    /** Turns to the phone page and asks the server for the code of lisi's phone. */
    private PhoneFragment askCode() throws InterruptedException {
        // The second radio button switches the login pager to the phone page.
        login.findViewById(R.id.radiobutton_login2).performClick();
        // the pager turns in a smooth scroll, which moves on each drawn frame: the host draws none, so draw its last
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        login.findViewById(R.id.login_viewpager).computeScroll();
        type(R.id.login_phone, "13900000002");
        login.findViewById(R.id.get_code).performClick();
        // The phone page is the second fragment in the login screen's manager.
        PhoneFragment phone = (PhoneFragment) login.getSupportFragmentManager().getFragments().get(1);
        // The code is null until the server's reply arrives.
        Wait.until(() -> phone.getReturnCode() != null);
        return phone;
    }

    @Test
    public void phoneLoginWithTheServersCodeLogsThatPhonesUserIn() throws InterruptedException {
        openLogin();
        // The code the server sent is typed back, so login must succeed for that phone's user.
        type(R.id.login_code, askCode().getReturnCode());
        click(R.id.user_login_btn);
        assertEquals("李四", app.getLoginUser().getNickName());
        assertEquals(app.getToken(), app.getSharedPreferences("autoLogin", 0).getString("token", null));
        // the lists of my space ask by the user's name, which a phone login does not type
        assertEquals("lisi", app.getSharedPreferences("autoLogin", 0).getString("userName", null));
        backToTabTwo();
    }

    @Test
    public void qqAndWeiboLoginFindOrCreateThePlatformsUser() throws InterruptedException {
        openLogin();
        // The first third-party sign-in creates a user; its token is kept for comparison with the
        // later sign-ins.
        click(R.id.login_qq_img);
        assertEquals("QQ user", app.getLoginUser().getNickName());
        String token = app.getToken();
        backToTabTwo();

        // Logging off first makes the same layout open the login screen again.
        main.findViewById(R.id.my_space_logoff_layout).performClick();
        openLoginFrom(R.id.my_space_logoff_layout);
        click(R.id.login_wb_img);
        assertEquals("SINA user", app.getLoginUser().getNickName());
        // The other platform gets its own user, so the token differs.
        assertFalse(token.equals(app.getToken()));
        backToTabTwo();

        main.findViewById(R.id.my_space_logoff_layout).performClick();
        openLoginFrom(R.id.my_space_logoff_layout);
        click(R.id.login_qq_img);
        // The first platform signs in again to its existing user: the token is the same.
        assertEquals(token, app.getToken());
    }

    @Test
    public void wrongPasswordOrUnknownNameIsRefused() throws InterruptedException {
        openLogin();
        // A wrong password and an unknown name get the same refusal.
        for (String name : new String[] {"zhangsan", "nobody"}) {
            type(R.id.login_username, name);
            type(R.id.login_passwd, "654321");
            click(R.id.user_login_btn);
            assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(login.isFinishing());
        // No token is saved after a refusal.
        assertFalse(app.getSharedPreferences("autoLogin", 0).contains("token"));
    }

    @Test
    public void emptyNameOrPasswordIsAskedForBeforeAnyRequest() throws InterruptedException {
        openLogin();
        // With both fields empty, the name is asked for first; the password prompt comes only once
        // a name has been typed.
        click(R.id.user_login_btn);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(R.id.login_username, "zhangsan");
        click(R.id.user_login_btn);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws InterruptedException {
        openLogin();
        String code = askCode().getReturnCode();
        // Picks a code that is always different from the one sent, whatever that one is.
        type(R.id.login_code, code.equals("000000") ? "111111" : "000000");
        click(R.id.user_login_btn);
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerAfterARefusedQqLoginOnlyOpensTheRegisterScreen() throws InterruptedException {
        // The one-element array lets the lambda count the calls.
        int[] asked = {0};
        // Swap.call returns the handler it replaced; the finally block puts it back so that later
        // tests get the normal server.
        LocalServer.Call served = Swap.call("user.ashx?action=thirdPartyLogin", p -> {
            asked[0]++;
            return Map.of("status", "0", "msg", "refused");
        });
        try {
            openLogin();
            click(R.id.login_qq_img);
            assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
            login.findViewById(R.id.login_to_reg_tv).performClick();
            assertEquals(Register1Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            // a sign-in that the tap started would reach the server in this time
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1000);
            // Exactly one call means only the tap on the sign-in button reached the server.
            assertEquals(1, asked[0]);
        } finally {
            Swap.call("user.ashx?action=thirdPartyLogin", served);
        }
    }
}
