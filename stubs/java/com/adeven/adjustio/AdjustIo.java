// Stand-in for the old adjust SDK's AdjustIo (attribution is sent to adjust's servers); nothing is kept here.
package com.adeven.adjustio;

import android.app.Activity;

public final class AdjustIo {

    private AdjustIo() {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause() {
    }
}
