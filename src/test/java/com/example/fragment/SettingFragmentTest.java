/*
 * Checks the settings tab (tab 4) and its update check. settings starts the app from its launch
 * intent and opens the tab. row clicks a row and returns the intent it started. checkUpdate clicks
 * the update row on the tab or on SettingActivity and returns the loading dialog. The tests cover
 * the rows' intents, a newer server version downloaded by UpdateService, and an up-to-date, older
 * or unreadable reply. They also check an offer cancelled with back, each of which must leave the
 * loading dialog closed.
 */
package com.example.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.Wait;
import com.example.activity.MainActivity2;
import com.example.myspace.activity.MyPage;
import com.example.setting.activity.SettingActivity;
import com.example.setting.activity.SuggestionActivity;
import com.example.update.MyApplication;
import com.example.update.UpdateService;
import com.example.view.FragmentIndicator;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;
import localserver.Swap;

/** J51 and J52: the settings tab (tab 4) from the app's start, and its update check (also on its copy SettingActivity). */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by settings and read by row and checkUpdate, so settings runs first on the tab path.
     */
    private MainActivity2 main;

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.ensureStarted();
    }

    private void settings() {
        main = Robolectric.buildActivity(MainActivity2.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ((FragmentIndicator) main.findViewById(R.id.main_bottom_indicator)).getChildAt(4).performClick();
        // Runs the tab switch's pending work, so the settings rows exist before they are clicked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a row of the settings tab and returns the screen it starts. */
    private Intent row(int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The text of the screen that the intent starts. */
    private static String text(Intent intent) throws ClassNotFoundException {
        // MyPage.start builds the screen named by the intent so its single text view can be read.
        return ((TextView) MyPage.<Activity>start(intent).findViewById(R.id.text_page_text)).getText().toString();
    }

    @Test
    public void rowsCallShareAndOpenTheirScreens() throws ClassNotFoundException {
        settings();
        Intent dial = row(R.id.setting_phone_layout);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0411-00000000", dial.getDataString());
        Intent share = row(R.id.setting_share_layout);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("大连旅游", share.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the share intent under EXTRA_INTENT, and the shared text is that inner
        // intent's EXTRA_TEXT.
        assertEquals("大连旅游", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(SuggestionActivity.class.getName(), row(R.id.setting_suggestion_layout).getComponent().getClassName());
        assertEquals("客服电话 0411-00000000", text(row(R.id.setting_ask_layout)));
        assertEquals("大连旅游 1.0", text(row(R.id.setting_about_us_layout)));
        main.findViewById(R.id.setting_exit_layout).performClick();
        // The exit row finishes MainActivity2.
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerVersionOffersTheUpdateAndDownloadsThePackage() throws Exception {
        settings();
        assertEquals(1, MyApplication.localVersion);
        // Clears earlier service starts, so the one read after the offer is the update download.
        shadowOf(app).clearStartedServices();
        main.findViewById(R.id.setting_new_layout).performClick();
        // The check first shows a ProgressDialog. The offer replaces it as the latest dialog once
        // the server's reply arrives.
        Wait.until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the version and the start of the size line are fixed, so the size's value is not
        // compared.
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("版本：1.1\n大小："));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work, which starts UpdateService.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        // Robolectric does not run started services itself, so the service is built from its
        // intent and given one start command.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download is done when the single notification reads "下载完成".
        Wait.until(() -> shadowOf(notifications).getAllNotifications().size() == 1 && "下载完成".equals(
                shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "大连旅游.apk");
        // An APK is a ZIP archive, whose files begin with the bytes "PK", so this proves a package
        // was written.
        assertEquals("PK", new String(Files.readAllBytes(apk.toPath()), 0, 2, "US-ASCII"));
    }

    @Test
    public void sameVersionIsUpToDate() throws InterruptedException {
        settings();
        // With the local version set to 2, the check finds nothing newer.
        MyApplication.localVersion = 2;
        main.findViewById(R.id.setting_new_layout).performClick();
        Wait.until(() -> "您已经是最新版本!".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is still the loading dialog, so no offer was shown, and it has been
        // closed.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        assertTrue(!ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Clicks the update row on the settings tab, or on its copy SettingActivity, and returns the loading dialog. */
    private ProgressDialog checkUpdate(boolean tab) {
        // Only the tab path needs MainActivity2; SettingActivity is built on its own.
        if (tab) settings();
        Activity screen = tab ? main : Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.setting_new_layout).performClick();
        return (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void olderServerVersionOrABrokenReplyFreesTheScreen() throws InterruptedException {
        // A local version of 3 is newer than the server's, so both screens report up to date.
        MyApplication.localVersion = 3;
        for (boolean tab : new boolean[] {true, false}) {
            // Reset each round, so the previous screen's toast cannot end the wait.
            ShadowToast.reset();
            ProgressDialog loading = checkUpdate(tab);
            Wait.until(() -> "您已经是最新版本!".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(loading.isShowing());
        }
        // The server answers the update check with HTML, which the screen cannot read and reports
        // as a network error.
        LocalServer.Call update = Swap.call("upgradeVersion.ashx", p -> "<html>busy</html>");
        try {
            for (boolean tab : new boolean[] {true, false}) {
                ShadowToast.reset();
                ProgressDialog loading = checkUpdate(tab);
                Wait.until(() -> "网络异常，检查更新失败".equals(ShadowToast.getTextOfLatestToast()));
                assertFalse(loading.isShowing());
            }
        } finally {
            // Restores the normal update reply even if an assertion failed.
            Swap.call("upgradeVersion.ashx", update);
        }
    }

    @Test
    public void offerClosedWithBackFreesTheScreen() throws InterruptedException {
        for (boolean tab : new boolean[] {true, false}) {
            ProgressDialog loading = checkUpdate(tab);
            // Waits until the offer has replaced the loading dialog as the latest dialog.
            Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != loading);
            // Cancelling the offer acts as closing it with back. The loading dialog must then no
            // longer be showing.
            ShadowAlertDialog.getLatestAlertDialog().cancel();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(loading.isShowing());
        }
    }
}
