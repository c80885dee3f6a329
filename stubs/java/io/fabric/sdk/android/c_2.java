// Stand-in for Fabric's entry class io.fabric.sdk.android.Fabric, called by its obfuscated name c_2 (crash reports go to Fabric's servers).
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * x(Context, Kit...) stands for Fabric.with and keeps the kits.
 */
public final class c_2 {
    private static c_2 instance;

    private final List<Kit> kits;

    private c_2(List<Kit> kits) {
        this.kits = kits;
    }

    /** with(Context, Kit...) */
    public static synchronized c_2 x(Context context, Kit... kits) {
        if (instance == null) {
            instance = new c_2(Arrays.asList(kits));
        }
        return instance;
    }
}
