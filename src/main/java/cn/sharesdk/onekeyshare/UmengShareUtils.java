package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import association.tourism.com.dl.daliantourismassociation.R;

/**
 * Opens the share panel for a title, a text and a link, under the app's name. The platforms
 * offered are the ones on the device that take plain text. An app name, title or text that is not
 * given is the app's own name, so that a call with none of them shares the app.
 */
public class UmengShareUtils {

    public UmengShareUtils(Activity activity, Object image, String appName, String title, String text, String url) {
        String name = activity.getString(R.string.app_name);
        appName = TextUtils.isEmpty(appName) ? name : appName;
        title = TextUtils.isEmpty(title) ? name : title;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        if (!TextUtils.isEmpty(url) && !url.equals(text)) {
            text = TextUtils.isEmpty(text) ? url : text + " " + url;
        }
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(text) ? name : text);
        activity.startActivity(Intent.createChooser(send, appName));
    }
}
