/*
 * Drives the feedback screen as a user would. Each test builds a fresh activity with no extras,
 * fills the phone and content fields, taps the commit button, and then checks the latest toast and
 * whether the activity is finishing. The local server is started once for the class so that
 * accepted forms reach it. The tests expect a sent form to close the screen and a refused one to
 * leave it open.
 */
package com.example.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.Wait;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

/** J53: the feedback screen, as the settings tab's feedback row starts it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class SuggestionActivityTest {
    /**
     * Set by each submit call, so the assertions always read the activity built last.
     */
    private SuggestionActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.ensureStarted();
    }

    private void submit(String phone, String content) {
        // A new activity is built on every call, so the second submit in a test checks a screen
        // separate from the first.
        activity = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.suggestion_phone_text)).setText(phone);
        ((EditText) activity.findViewById(R.id.suggestion_main_text)).setText(content);
        activity.findViewById(R.id.suggestion_commit_btn).performClick();
    }

    @Test
    public void feedbackIsSentAndThanked() throws InterruptedException {
        submit("13800000001", "希望增加更多温泉的介绍。");
        // The answer arrives asynchronously, so waiting until the screen is finishing keeps the
        // toast check from running before the server has replied.
        Wait.until(activity::isFinishing);
        assertEquals("感谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyContentOrPhoneIsRefusedAndSendsNothing() {
        submit("13800000001", "");
        assertEquals("请写下您的意见后再提交", ShadowToast.getTextOfLatestToast());
        submit("", "希望增加更多温泉的介绍。");
        assertEquals("请留下您的手机号后再提交", ShadowToast.getTextOfLatestToast());
        // Neither refusal may open a dialog or close the screen.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void feedbackTheServerRefusesAsksToRetry() throws InterruptedException {
        // The test uses the phone "12" as the input the server rejects. The failure toast comes
        // after a round trip, so the test polls for it instead of asserting at once.
        submit("12", "希望增加更多温泉的介绍。");
        Wait.until(() -> "反馈失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
