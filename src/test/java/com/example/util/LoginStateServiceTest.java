package com.example.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.example.Wait;
import com.example.activity.MainActivity2;
import com.example.update.MyApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/** The auto-login with the name and password MyLoginActivity saved in the prefs "autoLogin". */
@RunWith(RobolectricTestRunner.class)
public class LoginStateServiceTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("autoLogin", Context.MODE_PRIVATE);

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.ensureStarted();
    }

    /** Starts the app with a saved account and runs the service it starts, as the host would. */
    private void autoLogin(String userName, String password) {
        prefs.edit().putString("userName", userName).putString("password", password).putString("token", "old").commit();
        app.setToken("old");
        Robolectric.buildActivity(MainActivity2.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LoginStateService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LoginStateService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void savedAccountGetsTheServersToken() throws InterruptedException {
        autoLogin("zhangsan", "123456");
        Wait.until(() -> !"old".equals(app.getToken()));
        assertTrue(app.getToken().matches("[0-9a-f]{32}"));
        assertEquals(app.getToken(), prefs.getString("token", ""));
    }

    @Test
    public void wrongPasswordDropsTheSavedToken() throws InterruptedException {
        autoLogin("zhangsan", "654321");
        Wait.until(() -> !prefs.contains("token"));
        assertNull(app.getToken());
    }
}
