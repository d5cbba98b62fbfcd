// Stand-in for Umeng social's UMShareAPI: no sign-in service is rebuilt. A sign-in with QQ, WeChat or Weibo answers
// onComplete with one stand-in account of that platform, under the keys the app reads from it; no platform answers onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, listener);
    }

    private void answer(final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (platform == null) {
                    listener.onError(null, 0, new IllegalArgumentException("no platform"));
                } else {
                    listener.onComplete(platform, 0, account(platform));
                }
            }
        });
    }

    /** The platform's stand-in account: its id, name and head picture. WeChat answers a token for its profile host. */
    private static Map<String, String> account(SHARE_MEDIA platform) {
        String id = "standin-" + platform.name().toLowerCase();
        String name = platform.name() + " user";
        String icon = "http://www.club.example/upload/head/" + id + ".png";
        Map<String, String> data = new HashMap<String, String>();
        if (platform == SHARE_MEDIA.QQ) {
            data.put("openid", id);
            data.put("screen_name", name);
            data.put("profile_image_url", icon);
        } else if (platform == SHARE_MEDIA.SINA) {
            data.put("uid", id);
            data.put("userName", name);
            data.put("USER_ICON", icon);
        } else {
            data.put("openid", id);
            data.put("access_token", id + "-token");
        }
        return data;
    }
}
