/*
 * A static helper that starts one VIEW intent and, only if that start finds no handler, starts a
 * second.
 */
package com.obledex.towinfallguys;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens store pages for the rating callbacks of both activities.
 */
public final class AdvertisingUtils {

    private AdvertisingUtils() {
    }

    /**
     * Opens marketUri with ACTION_VIEW, or webUrl when no app handles the market: scheme.
     */
    public static void openMarketURL(Context context, String marketUri, String webUrl) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri)));
        } catch (ActivityNotFoundException e) {
            // If webUrl has no handler either, this second ActivityNotFoundException is not caught
            // and reaches the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }
}
