// Stand-in for io.fabric.sdk.android.Fabric (Fabric can't be had here); written from this app's
// call in MyApplication.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Takes the kits the app starts with and starts nothing; nothing is reported anywhere.
 */
public class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
