// Stand-in for io.fabric.sdk.android.Kit (Fabric can't be had here); the type of the kits that
// MyApplication passes to Fabric.with.
package io.fabric.sdk.android;

/**
 * A Fabric kit; it does nothing.
 */
public abstract class Kit {
}
