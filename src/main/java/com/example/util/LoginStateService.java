package com.example.util;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import com.example.bean.User;
import com.example.update.MyApplication;
import com.google.gson.Gson;

/**
 * 自动登录服务. Takes up again the session that MyLoginActivity saved in the prefs "autoLogin": the
 * server's token and the user it logged in. No password is kept; the server checks the token on
 * each call that needs one.
 */
public class LoginStateService extends Service {

    private SharedPreferences preferences;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        preferences = getSharedPreferences("autoLogin", MODE_PRIVATE);
        String token = preferences.getString("token", "");
        if (!TextUtils.isEmpty(token)) {
            MyApplication myApplication = (MyApplication) getApplication();
            myApplication.setToken(token);
            myApplication.setUser(new Gson().fromJson(preferences.getString("info", ""), User.class));
        }
        stopSelf();
        return START_NOT_STICKY;
    }
}
