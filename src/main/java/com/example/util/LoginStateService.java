package com.example.util;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.example.bean.User;
import com.example.update.MyApplication;
import com.google.gson.Gson;

/**
 * 自动登录服务. Logs in again with the name and password that MyLoginActivity saved in the prefs
 * "autoLogin" and keeps the new token in MyApplication and in the prefs. A refused login drops the
 * saved token; a network failure leaves it as it is.
 */
public class LoginStateService extends Service implements OnRequestCompleteListener {

    private SharedPreferences preferences;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        preferences = getSharedPreferences("autoLogin", MODE_PRIVATE);
        String userName = preferences.getString("userName", "");
        String password = preferences.getString("password", "");
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            new UserService().UserLogin(userName, password, this);
        } else {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {
        if (!object[0].equals("-1") && !object[0].equals("TimeOut")) {
            JSONObject jsonObject = JSONObject.parseObject((String) object[0]);
            MyApplication myApplication = (MyApplication) getApplication();
            SharedPreferences.Editor editor = preferences.edit();
            if (jsonObject.getString("status").equals("1")) {
                myApplication.setToken(jsonObject.getString("token"));
                myApplication.setUser(new Gson().fromJson(jsonObject.getString("info"), User.class));
                editor.putString("token", jsonObject.getString("token"));
            } else {
                myApplication.setToken(null);
                myApplication.setUser(null);
                editor.remove("token");
            }
            editor.commit();
        }
        stopSelf();
    }
}
