// Stand-in for the Crashlytics kit (crash reports go to Fabric's servers).
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
