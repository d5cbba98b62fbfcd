/*
 * Reads and writes two strings in the private preference file userMessage, and hands them back as
 * a new map on each read.
 */
package com.example.provider;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's nick name and head picture, kept in the prefs "userMessage". An empty name
 * means nobody is signed in.
 */
public class MySharedPreference {
    private SharedPreferences sp;

    public MySharedPreference(Context context) {
        sp = context.getSharedPreferences("userMessage", Context.MODE_PRIVATE);
    }

    /**
     * Adds a "name" key that copies "nickName"; for example, nickName "abc" gives a map with both
     * nickName and name set to "abc".
     */
    public Map<String, Object> getMessage() {
        Map<String, Object> map = getUserMessage();
        map.put("name", map.get("nickName"));
        return map;
    }

    public Map<String, Object> getUserMessage() {
        Map<String, Object> map = new HashMap<String, Object>();
        // Missing keys read as empty strings, so after clearMessage the name is empty.
        map.put("nickName", sp.getString("nickName", ""));
        map.put("headPic", sp.getString("headPic", ""));
        return map;
    }

    public void saveUserMessage(String nickName, String headPic) {
        // commit writes synchronously before returning.
        sp.edit().putString("nickName", nickName).putString("headPic", headPic).commit();
    }

    public void clearMessage() {
        sp.edit().clear().commit();
    }
}
