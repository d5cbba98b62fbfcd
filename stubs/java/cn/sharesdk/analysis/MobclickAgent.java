// Stands in for the share SDK's page statistics (MobclickAgent), which no registry serves: it only logs how long
// each screen stayed in front.
package cn.sharesdk.analysis;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Page statistics: logs how long each screen stayed in front.
 */
public class MobclickAgent {
    private static Map<String, Long> resumed = new HashMap<String, Long>();

    public static void onResume(Context context) {
        resumed.put(context.getClass().getName(), SystemClock.elapsedRealtime());
    }

    public static void onPause(Context context) {
        Long start = resumed.remove(context.getClass().getName());
        if (start != null) {
            Log.i("MobclickAgent", context.getClass().getSimpleName() + " "
                    + (SystemClock.elapsedRealtime() - start) + "ms");
        }
    }
}
