/*
 * Stand-in for Google Mobile Ads (not served by any registry): no ads are fetched or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Loaded as soon as loadAd is called; show closes it at once, so the code behind the ad runs.
 */
public class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return false;
    }

    public void show() {
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
