// Stand-in for Fabric's entry class io.fabric.sdk.android.Fabric, called by its obfuscated name c_2 (crash reports go to Fabric's servers).
package io.fabric.sdk.android;

import android.content.Context;

/**
 * x(Context, Kit...) stands for Fabric.with; there are no crash reports to send, so the kits are not kept.
 */
public final class c_2 {
    private static c_2 instance;

    private c_2() {
    }

    /** with(Context, Kit...) */
    public static synchronized c_2 x(Context context, Kit... kits) {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }
}
