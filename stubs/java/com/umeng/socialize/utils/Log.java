// Stand-in for Umeng social's utils.Log: error lines go to android.util.Log.
package com.umeng.socialize.utils;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void e(String msg) {
        android.util.Log.e("umeng", msg);
    }
}
