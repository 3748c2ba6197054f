// Stand-in for com.google.android.gms.ads.AdRequest (Play services ads can't be had here); written
// from this app's calls in HomeActivity.
package com.google.android.gms.ads;

/**
 * An ad request; it carries nothing.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
