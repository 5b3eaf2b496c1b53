/*
 * Shows a screen of tips read from a bundled JSON asset chosen by device language, and lets the
 * user share the current tip, share the app, or rate it. onCreate sets up a banner, four
 * interstitial ads and four buttons. Each interstitial reloads itself from its onAdClosed
 * listener, so it can be shown again. The tip button counts clicks to pace its ad, then calls
 * showRandomTip, which fills listprincipal and stores the pick in principalFinal. The share-tip
 * button reads principalFinal, so sharing a tip depends on the tip button having been pressed
 * first.
 */
package com.obledex.towinfallguys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.stepstone.apprating.AppRatingDialog;
import com.stepstone.apprating.listener.RatingDialogListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The rating dialog is created with this activity, and its button presses arrive through the three
 * RatingDialogListener methods at the end of the class.
 */
public class ActivityTwo extends AppCompatActivity implements RatingDialogListener {

    private Button principalbutton, buttonsharetwo, buttonratetwo, buttonsharethree;
    /**
     * Tip texts from the asset. Every showRandomTip call appends the whole file again, so after n
     * calls each tip appears n times and the random pick stays evenly spread over the tips.
     */
    private ArrayList<String> listprincipal = new ArrayList<>();
    /**
     * The same text is passed to ShareTips and appended to the share body.
     */
    private String principalFinal;
    private TextView boxprincipal;
    private AlertDialog dialog;
    private InterstitialAd interstitialAdRate, interstitialAdTips, interstitialAdShareTips, interstitialAdShare;
    private AdView mAdView;
    /**
     * The click handlers check these before showing an interstitial or the rating dialog; each
     * starts true.
     */
    private boolean adShareTips = true, adShare = true, adCounter = true, secondReview = true, adSecondReview = true;
    /**
     * Tip-button clicks since the last ad attempt. It is reset to 0 only when it reaches 2 while
     * adCounter is true.
     */
    private int counter = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two);
        buttonsharetwo = findViewById(R.id.buttonsharetwo);
        buttonratetwo = findViewById(R.id.buttonratetwo);
        principalbutton = findViewById(R.id.principalbutton);
        buttonsharethree = findViewById(R.id.buttonsharethree);
        boxprincipal = findViewById(R.id.boxprincipal);

        // Each interstitial gets its own instance and its first load here, so it can be ready
        // before its button is pressed. A fresh AdRequest is built for each load.
        interstitialAdTips = new InterstitialAd(this);
        interstitialAdTips.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAdTips.loadAd(interstitialRequest);
        interstitialAdShareTips = new InterstitialAd(this);
        interstitialAdShareTips.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialRequest = new AdRequest.Builder().build();
        interstitialAdShareTips.loadAd(interstitialRequest);
        interstitialAdShare = new InterstitialAd(this);
        interstitialAdShare.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialRequest = new AdRequest.Builder().build();
        interstitialAdShare.loadAd(interstitialRequest);
        interstitialAdRate = new InterstitialAd(this);
        interstitialAdRate.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialRequest = new AdRequest.Builder().build();
        interstitialAdRate.loadAd(interstitialRequest);

        // The banner is loaded once here; no listener in this class reloads it.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        principalbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every second tip request tries to show an interstitial
                counter = counter + 1;
                // The count restarts at 0 after each attempt, so clicks 2, 4, 6 and so on try the ad.
                if (counter == 2 && adCounter) {
                    // counter is reset in both branches, so an unloaded ad drops this attempt
                    // instead of retrying on click 3. For example, clicks 1 and 2 attempt the ad,
                    // and click 3 sets counter back to 1.
                    if (interstitialAdTips.isLoaded()) {
                        interstitialAdTips.show();
                        counter = 0;
                    } else {
                        counter = 0;
                    }
                }
                // The tip changes on every click, including clicks that show an ad.
                showRandomTip();
            }
        });
        // A shown interstitial has to be loaded again before isLoaded reports true. Without this
        // reload, the tip ad would appear only once.
        interstitialAdTips.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequestLoadMore = new AdRequest.Builder().build();
                interstitialAdTips.loadAd(adRequestLoadMore);
            }
        });

        buttonsharethree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // principalFinal stays null until showRandomTip has picked a tip. Before that, an
                // error dialog is shown instead of sharing.
                if (principalFinal != null) {
                    // false leaves the chooser open to every app instead of one package.
                    ShareTips(principalFinal, false);
                } else {
                    // setCancelable(false) blocks dismissing the dialog with back or an outside
                    // tap, so its button, which does nothing else, is the way to close it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTwo.this);
                    builder.setTitle(R.string.Error);
                    builder.setMessage(R.string.setShareThree)
                            .setCancelable(false)
                            .setPositiveButton(R.string.setButtonPositive, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                            .show();
                }
                // This runs after both branches above, so it is reached whether or not a tip was
                // shared.
                if (adShareTips) {
                    interstitialAdShareTips.isLoaded();
                    interstitialAdShareTips.show();
                }
            }
        });
        // Reloaded after each close so the next share-tip press has a fresh ad.
        interstitialAdShareTips.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequestLoadMore = new AdRequest.Builder().build();
                interstitialAdShareTips.loadAd(adRequestLoadMore);
            }
        });

        buttonsharetwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The body is the applicationShareBody string followed by getPackageName(), so the
                // message names this app's package.
                String shareBodyText = getString(R.string.applicationShareBody) + getPackageName();
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.applicationShareSub));
                intent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
                // createChooser makes the system show an app picker on each share instead of
                // reusing a default target.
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

        buttonratetwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the same click, the interstitial is shown before the rating dialog is built.
                if (adSecondReview) {
                    interstitialAdRate.isLoaded();
                    interstitialAdRate.show();
                }
                if (secondReview) {
                    // The five note descriptions run from verybad to excellent, one for each star.
                    // The dialog opens at 5 stars, and Send calls onPositiveButtonClicked.
                    new AppRatingDialog.Builder()
                            .setPositiveButtonText(R.string.Send)
                            .setNegativeButtonText(R.string.setButtonNegative)
                            .setNoteDescriptions(Arrays.asList(getString(R.string.verybad), getString(R.string.bad), getString(R.string.good), getString(R.string.verygood), getString(R.string.excellent)))
                            .setDefaultRating(5)
                            .setTitle(R.string.rateApplication)
                            .setDescription(R.string.please)
                            .setHint(R.string.comment)
                            .create(ActivityTwo.this)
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
     * Expects a JSON object whose "tip" array holds objects with a "texto" string. It appends each
     * text to listprincipal, then shows one chosen at random. A JSONException is printed and the
     * pick goes ahead with whatever the list already holds. The list must be non-empty by then,
     * because nextInt(0) throws IllegalArgumentException.
     */
    private void showRandomTip() {
        try {
            String json = loadJSONFromAsset();
            JSONArray jArray = new JSONObject(json).getJSONArray("tip");
            for (int i = 0; i < jArray.length(); i++) {
                listprincipal.add(((JSONObject) jArray.get(i)).getString("texto"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Random random = new Random();
        // nextInt(size) returns 0 to size-1, so the index is valid for the list. For example, with
        // 20 entries it returns 0 to 19.
        int index = random.nextInt(listprincipal.size());
        principalFinal = listprincipal.get(index);
        boxprincipal.setText(principalFinal);
    }

    /**
     * Reads the Spanish file when the default locale's language is "es", and the other file for
     * any other language. The bytes are decoded as UTF-8. Returns null if opening or reading
     * throws IOException.
     */
    public String loadJSONFromAsset() {
        String json;
        if ("es".equals(Locale.getDefault().getLanguage())) {
            try {
                InputStream is = getAssets().open("Tipsparaganarenfallguys.json");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            try {
                InputStream is = getAssets().open("Tipstowinfallguys.json");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return json;
    }

    /**
     * The body is the sharetpBody string followed by the tip. When innerShare is true, setPackage
     * limits the intent to a single app; the only call in this class passes false.
     */
    private void ShareTips(String principalFinal, boolean innerShare) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String shareBodyText = getString(R.string.sharetpBody) + principalFinal;
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sharetpSub));
        intent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
        if (innerShare) {
            intent.setPackage("com.whatsapp");
        }
        startActivity(Intent.createChooser(intent, getString(R.string.applicationShareusing)));
    }

    /**
     * Runs when the rating dialog's Send button is pressed. Both a market: URI and an https store
     * page for this package are passed to AdvertisingUtils.openMarketURL.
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

    /**
     * Required by RatingDialogListener; this dialog sets no neutral button text.
     */
    @Override
    public void onNeutralButtonClicked() {

    }
}
