// Stand-in for the ad service's interstitial (no ads are served here): loading marks it loaded,
// and showing a loaded ad closes it at once, reporting onAdClosed to its listener.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /** No network: the unit id names nothing to fetch here. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // The ad is loaded at once, even for a null request, whereas the SDK loads over the
        // network and reports to the listener later.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Does nothing unless loaded; a shown ad is used up and closed as if the user closed it. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
