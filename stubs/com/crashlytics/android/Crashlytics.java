// Stand-in for com.crashlytics.android.Crashlytics (Fabric can't be had here); written from this
// app's call in MyApplication.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * The crash reporting kit; it reports nothing anywhere.
 */
public class Crashlytics extends Kit {
}
