/*
 * Stand-in for Google Mobile Ads (not served by any registry): no ads are fetched or shown.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
