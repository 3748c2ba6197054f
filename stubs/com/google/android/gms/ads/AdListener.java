// Stand-in for com.google.android.gms.ads.AdListener (Play services ads can't be had here);
// written from this app's calls in HomeActivity.
package com.google.android.gms.ads;

/**
 * Callbacks of an AdView; all do nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }
}
