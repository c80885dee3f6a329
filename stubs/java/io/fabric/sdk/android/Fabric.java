// Stand-in for Fabric's entry class (crash reports go to Fabric's servers).
package io.fabric.sdk.android;

import android.content.Context;

/**
 * There are no crash reports to send, so the kits are not kept.
 */
public final class Fabric {
    private static Fabric instance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            instance = new Fabric();
        }
        return instance;
    }
}
