// Stand-in for the ad service's AdListener (no ads are served here): the callback the app overrides.
package com.google.android.gms.ads;

public class AdListener {

    /** Called when an interstitial that was shown has been closed. */
    public void onAdClosed() {
    }
}
