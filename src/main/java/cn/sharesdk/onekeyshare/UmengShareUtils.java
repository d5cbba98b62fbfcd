package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Opens the share panel for a title, a text and a link, under the app's name. The platforms
 * offered are the ones on the device that take plain text.
 */
public class UmengShareUtils {

    public UmengShareUtils(Activity activity, Object image, String appName, String title, String text, String url) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        if (!TextUtils.isEmpty(url) && !url.equals(text)) {
            text = TextUtils.isEmpty(text) ? url : text + " " + url;
        }
        send.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, appName));
    }
}
