/*
 * Runs the app's start screen: a banner, three interstitials and three buttons that open the tip
 * screen (ActivityTwo), share the app, or rate it. Each interstitial is loaded in onCreate and
 * reloaded from its onAdClosed listener, so later presses can show a new ad. The rating dialog
 * reports back through the RatingDialogListener methods, and Send leads to the store page for this
 * package.
 */
package com.obledex.towinfallguys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.stepstone.apprating.AppRatingDialog;
import com.stepstone.apprating.listener.RatingDialogListener;

import java.util.Arrays;

public class MainActivity extends AppCompatActivity implements RatingDialogListener {

    private Button buttonstart, buttonshare, buttonrate;
    private InterstitialAd interstitialAdStart, interstitialAdShare, interstitialAdRate;
    /**
     * The click handlers check these before an interstitial or the rating dialog; each starts
     * true.
     */
    private boolean adShare = true, adStart = true, firstReview = true, adFirstReview = true;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        buttonstart = findViewById(R.id.buttonstart);
        buttonshare = findViewById(R.id.buttonshare);
        buttonrate = findViewById(R.id.buttonrate);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // One interstitial for each button, each with its own first load, so an ad can be ready
        // before the first press.
        interstitialAdStart = new InterstitialAd(this);
        interstitialAdStart.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAdStart.loadAd(interstitialRequest);
        interstitialAdShare = new InterstitialAd(this);
        interstitialAdShare.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialRequest = new AdRequest.Builder().build();
        interstitialAdShare.loadAd(interstitialRequest);
        interstitialAdRate = new InterstitialAd(this);
        interstitialAdRate.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialRequest = new AdRequest.Builder().build();
        interstitialAdRate.loadAd(interstitialRequest);

        buttonstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tip screen is started first. The ad is shown only if it has already loaded;
                // otherwise this press skips it and does not retry.
                Intent i = new Intent(MainActivity.this, ActivityTwo.class);
                startActivity(i);
                if (adStart) {
                    if (interstitialAdStart.isLoaded()) {
                        interstitialAdStart.show();
                    }
                }
            }
        });
        // Reloading after close makes isLoaded true again for later start presses; without it the
        // start ad would appear once.
        interstitialAdStart.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequestLoadMore = new AdRequest.Builder().build();
                interstitialAdStart.loadAd(adRequestLoadMore);
            }
        });

        buttonshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The body is the applicationShareBody string followed by getPackageName(), so the
                // shared text names this app's package.
                String shareBodyText = getString(R.string.applicationShareBody) + getPackageName();
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.applicationShareSub));
                intent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
                startActivity(Intent.createChooser(intent, getString(R.string.applicationShareusing)));
                if (adShare) {
                    interstitialAdShare.isLoaded();
                    interstitialAdShare.show();
                }
            }
        });
        interstitialAdShare.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequestLoadMore = new AdRequest.Builder().build();
                interstitialAdShare.loadAd(adRequestLoadMore);
            }
        });

        buttonrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the same click, the interstitial is shown before the rating dialog is built.
                if (adFirstReview) {
                    interstitialAdRate.isLoaded();
                    interstitialAdRate.show();
                }
                if (firstReview) {
                    // The five notes run from verybad to excellent, one for each star, starting at
                    // 5. Send calls onPositiveButtonClicked below.
                    new AppRatingDialog.Builder()
                            .setPositiveButtonText(R.string.Send)
                            .setNegativeButtonText(R.string.setButtonNegative)
                            .setNoteDescriptions(Arrays.asList(getString(R.string.verybad), getString(R.string.bad), getString(R.string.good), getString(R.string.verygood), getString(R.string.excellent)))
                            .setDefaultRating(5)
                            .setTitle(R.string.rateApplication)
                            .setDescription(R.string.please)
                            .setHint(R.string.comment)
                            .create(MainActivity.this)
                            .show();
                }
            }
        });

        interstitialAdRate.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequestLoadMore = new AdRequest.Builder().build();
                interstitialAdRate.loadAd(adRequestLoadMore);
            }
        });
    }

    /**
     * Both the market: URI and an https store page for this package go to
     * AdvertisingUtils.openMarketURL.
     */
    @Override
    public void onPositiveButtonClicked(int rate, String comment) {
        String webUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
        AdvertisingUtils.openMarketURL(this, "market://details?id=" + getPackageName(), webUrl);
    }

    /**
     * Required by RatingDialogListener; a cancel press needs no action here.
     */
    @Override
    public void onNegativeButtonClicked() {

    }

    @Override
    public void onNeutralButtonClicked() {

    }
}
