package com.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.activity.MainActivity2;
import com.example.myspace.activity.MyPage;
import com.example.util.LoginStateService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app's start up to a home tile: MainActivity2 from its launcher intent, then the screen a tile opens. */
public class Home {
    /** The app started from its launcher intent. */
    public static MainActivity2 start() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(MainActivity2.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    /** The intent that home tile `tile` (0 = the server's first category) starts. */
    public static Intent tile(int tile) throws InterruptedException {
        MainActivity2 main = start();
        GridView grid = (GridView) main.findViewById(R.id.home_page_gridview);
        Wait.until(() -> grid.getChildCount() > 4 + tile);
        grid.performItemClick(grid.getChildAt(4 + tile), 4 + tile, 4 + tile);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Starts the screen that home tile `tile` opens, which must be `screen`. */
    public static <T extends Activity> T open(int tile, Class<T> screen) throws InterruptedException {
        Intent intent = tile(tile);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Logs in as the app does: the session that the login keeps, taken up on start by LoginStateService. */
    public static void logIn(String userName, String password) throws InterruptedException {
        MyPage.login(userName, password);
        Robolectric.buildService(LoginStateService.class).create().startCommand(0, 1);
    }
}
