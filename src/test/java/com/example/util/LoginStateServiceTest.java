/*
 * Checks the auto-login. MyPage.login saves a session in the "autoLogin" prefs, and then start()
 * clears the in-memory token and user, launches MainActivity2 and runs the LoginStateService that
 * the activity asked for. The tests expect the service to restore the token and user from the
 * prefs when a session was saved, and to leave both null otherwise.
 */
package com.example.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.example.activity.MainActivity2;
import com.example.myspace.activity.MyPage;
import com.example.update.MyApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/** The auto-login: the session (token and user) that the login saved in the prefs "autoLogin", taken up on start. */
@RunWith(RobolectricTestRunner.class)
public class LoginStateServiceTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("autoLogin", Context.MODE_PRIVATE);

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.ensureStarted();
    }

    /** Starts the app and runs the service it starts, as the host would. */
    private void start() {
        // Clearing both first means any token or user seen afterwards was set by the service, not
        // left over from the login earlier in the test.
        app.setToken(null);
        app.setUser(null);
        Robolectric.buildActivity(MainActivity2.class).setup();
        // The activity only requests the service and Robolectric does not run it, so the test
        // takes the intent and drives the service through create and startCommand by hand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LoginStateService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LoginStateService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void savedSessionIsTakenUpAtTheStart() throws InterruptedException {
        MyPage.login("zhangsan", "123456");
        start();
        assertEquals(prefs.getString("token", null), app.getToken());
        assertEquals("张三", app.getLoginUser().getNickName());
    }

    @Test
    public void withoutASavedSessionNobodyIsLoggedIn() {
        // This relies on the prefs holding no session. Robolectric gives each test a fresh
        // application, so the other test's login does not carry over.
        start();
        assertNull(app.getToken());
        assertNull(app.getLoginUser());
    }
}
