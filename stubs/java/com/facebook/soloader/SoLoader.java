// Stand-in for Facebook's SoLoader, which finds Android native libraries in the app's native-library
// folder; a host JVM has none, so libraries are asked of the JVM's own library path.
package com.facebook.soloader;

import android.content.Context;

import java.io.IOException;

public class SoLoader {

    public static void init(Context context, int flags) throws IOException {
    }

    public static boolean loadLibrary(String shortName) {
        System.loadLibrary(shortName);
        return true;
    }
}
