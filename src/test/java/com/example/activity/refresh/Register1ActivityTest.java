/*
 * Walks the registration form from the login screen through to the server's verdict, with the
 * local server both sending the phone code and storing members. fill opens the form and requests a
 * code, and only then reads the code the server recorded for that phone from a system property.
 * click presses a button and waits for one exact toast, and loginStatus asks the server directly
 * whether a phone and password can log in. The register field holds the form that fill opened, so
 * fill must run before click or any check on that form.
 */
package com.example.activity.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import association.tourism.com.dl.daliantourismassociation.R;

import com.alibaba.fastjson.JSONObject;
import com.example.Wait;
import com.example.activity.MainActivity2;
import com.example.activity.MyLoginActivity;
import com.example.util.UserService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

/** J37: register from the login screen, with the code the server texts to the phone and checks. */
@RunWith(RobolectricTestRunner.class)
public class Register1ActivityTest {
    private Register1Activity register;

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.ensureStarted();
    }

    private void click(int id, String toast) throws InterruptedException {
        // Clearing the recorded toasts first means a toast with the same text left by an earlier
        // step cannot end the wait.
        ShadowToast.reset();
        register.findViewById(id).performClick();
        Wait.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the form from the login screen, asks for a code for the phone and fills the form with the code texted (+ typo). */
    private void fill(String phone, String password, String typo) throws InterruptedException {
        MyLoginActivity login = Robolectric.buildActivity(MyLoginActivity.class).setup().get();
        login.findViewById(R.id.login_to_reg_tv).performClick();
        // Builds the form from the intent the login screen's link started, so that navigation is
        // covered as well.
        register = Robolectric.buildActivity(Register1Activity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) register.findViewById(R.id.register_phone_edt)).setText(phone);
        // The code must be requested before it is read: the property is looked up only after this
        // toast, and typo is appended to it, so a typo of "1" makes the code wrong.
        click(R.id.register_getauth_txv, "验证码已成功发送至您的手机");
        ((EditText) register.findViewById(R.id.register_authcode_edt)).setText(System.getProperty("localserver.sms." + phone) + typo);
        ((EditText) register.findViewById(R.id.register_password_edt)).setText(password);
        ((EditText) register.findViewById(R.id.register_repassword_edt)).setText(password);
    }

    /** The status of the server's reply to a member login. */
    private static String loginStatus(String name, String password) throws InterruptedException {
        // One-element array so the callback can hand the raw JSON reply, its first object, back to
        // the test.
        String[] reply = new String[1];
        new UserService().UserLogin(name, password, (id, objects) -> reply[0] = (String) objects[0]);
        Wait.until(() -> reply[0] != null);
        // In these tests the status is "1" for an accepted login and "0" for a refused one.
        return JSONObject.parseObject(reply[0]).getString("status");
    }

    @Test
    public void newPhoneRegistersAndCanLogIn() throws InterruptedException {
        fill("13700000009", "pass77", "");
        click(R.id.register1_next_txv, "注册成功");
        Intent started = shadowOf(register).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), started.getComponent().getClassName());
        // A successful registration opens the home screen and finishes the form.
        assertTrue(register.isFinishing());

        assertEquals("1", loginStatus("13700000009", "pass77"));
    }

    @Test
    public void takenPhoneIsRefused() throws InterruptedException {
        // This phone is already a member on the local server, so registering it must fail.
        fill("13800000001", "pass77", "");
        click(R.id.register1_next_txv, "注册失败,该会员名已经存在");
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void wrongCodeIsRefusedByTheServerAndTheRightOneStillRegisters() throws InterruptedException {
        fill("13700000010", "pass77", "1");
        click(R.id.register1_next_txv, "验证码输入有误");
        assertNull(shadowOf(register).getNextStartedActivity());
        // Status "0" shows that the refused attempt created no account.
        assertEquals("0", loginStatus("13700000010", "pass77"));

        ((EditText) register.findViewById(R.id.register_authcode_edt)).setText(System.getProperty("localserver.sms.13700000010"));
        // Retyping the texted code, without requesting a new one, now registers the same phone.
        click(R.id.register1_next_txv, "注册成功");
        assertEquals("1", loginStatus("13700000010", "pass77"));
    }
}
