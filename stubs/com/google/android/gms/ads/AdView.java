// Stand-in for the ad service's banner view (no ads are served here): an empty view in the layout.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    /**
     * Unlike the SDK's AdView, this one ignores the ad size and unit id attributes given in the
     * layout.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No network: there is no banner to fetch, the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
