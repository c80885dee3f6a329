// Stand-in for the Adobe Mobile SDK's Config (analytics are sent to Adobe's servers).
package com.adobe.mobile;

import android.app.Activity;
import android.content.Context;

/**
 * No lifecycle data is collected here, so nothing is kept.
 */
public final class Config {

    private Config() {
    }

    public static void setContext(Context context) {
    }

    public static void collectLifecycleData() {
    }

    public static void collectLifecycleData(Activity activity) {
    }

    public static void pauseCollectingLifecycleData() {
    }
}
