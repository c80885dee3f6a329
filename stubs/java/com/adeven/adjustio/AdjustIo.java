// Stand-in for the old adjust SDK's AdjustIo (attribution is sent to adjust's servers): keeps whether a session is open.
package com.adeven.adjustio;

import android.app.Activity;

public final class AdjustIo {
    private static boolean resumed;

    private AdjustIo() {
    }

    public static void onResume(Activity activity) {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }
}
