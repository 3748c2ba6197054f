// Stand-in for com.google.android.gms.ads.AdView (Play services ads can't be had here); written
// from this app's calls in HomeActivity and its use in layout activity_home.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * An empty banner view. There is no ad server, so every load fails: the listener set at the time
 * is told onAdFailedToLoad(2), the network error code, from the main thread. HomeActivity sets the
 * listener after calling loadAd, hence the post.
 */
public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(2);
                }
            }
        });
    }
}
