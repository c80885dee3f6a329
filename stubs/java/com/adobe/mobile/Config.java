// Stand-in for the Adobe Mobile SDK's Config (analytics are sent to Adobe's servers).
package com.adobe.mobile;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps the context and whether lifecycle data is being collected.
 */
public final class Config {
    private static Context context;
    private static boolean collectingLifecycleData;

    private Config() {
    }

    public static void setContext(Context context) {
        Config.context = context;
    }

    public static void collectLifecycleData() {
        collectingLifecycleData = true;
    }

    public static void collectLifecycleData(Activity activity) {
        collectingLifecycleData = true;
    }

    public static void pauseCollectingLifecycleData() {
        collectingLifecycleData = false;
    }
}
