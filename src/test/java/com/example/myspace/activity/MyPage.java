package com.example.myspace.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.alibaba.fastjson.JSONObject;
import com.example.Wait;
import com.example.activity.MainActivity2;
import com.example.update.MyApplication;
import com.example.util.UserService;
import com.example.view.FragmentIndicator;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Logs in through UserService and keeps the token as MyLoginActivity does, then uses my page (tab 2 of the start). */
public class MyPage {

    /** Logs in, clicks the row of my page's list and returns the intent that the row sends. */
    public static Intent open(String userName, String password, int row) throws InterruptedException {
        MainActivity2 main = page(userName, password);
        ((ListView) main.findViewById(R.id.my_space_main_listview)).performItemClick(null, row, row);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Logs in and opens my page. */
    public static MainActivity2 page(String userName, String password) throws InterruptedException {
        login(userName, password);
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ((FragmentIndicator) main.findViewById(R.id.main_bottom_indicator)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Logs in through UserService and keeps the user name, the token and the user as MyLoginActivity does. */
    public static void login(String userName, String password) throws InterruptedException {
        final String[] reply = new String[1];
        new UserService().UserLogin(userName, password, (id, objects) -> reply[0] = (String) objects[0]);
        Wait.until(() -> reply[0] != null);
        String token = JSONObject.parseObject(reply[0]).getString("token");
        MyApplication.getInstance().setToken(token);
        RuntimeEnvironment.getApplication().getSharedPreferences("autoLogin", 0).edit().putString("userName", userName)
                .putString("token", token).putString("info", JSONObject.parseObject(reply[0]).getString("info")).commit();
    }

    /** Starts the screen that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The row views that the list's adapter gives, with their listeners (headers and footers left out). */
    public static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** The text of the view with that id in each row. */
    public static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) texts.add(((TextView) row.findViewById(id)).getText().toString());
        return texts;
    }
}
