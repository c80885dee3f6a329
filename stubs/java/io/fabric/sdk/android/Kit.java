// Stand-in for Fabric's Kit, the base of what Fabric starts (crash reports go to Fabric's servers).
package io.fabric.sdk.android;

public abstract class Kit {
}
