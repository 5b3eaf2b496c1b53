/*
 * Drives the app through Robolectric as a user would: it builds the activity that the manifest
 * marks as launcher, clicks buttons by id, and checks the intents started, the dialogs shown and
 * the ad state the activities hold. The helpers chain together: launch builds the launcher
 * activity, openTips clicks its start button and builds the activity from the recorded intent, and
 * showTip reads back the tip that a click wrote. Started intents are read one at a time from the
 * activity shadows, so each test reads them in the order of its clicks. Ads come from the
 * InterstitialAd class in the stubs folder, whose show on a loaded ad unloads it and reports
 * onAdClosed at once.
 */
package com.obledex.towinfallguys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The jobs of shared/JOBS.md, each run from the activity that the manifest launches. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    private static final String STORE = "details?id=com.obledex.towinfallguys";

    /** Starts an activity from an intent whose component names it, as Android does. */
    private static Activity start(Intent intent) throws Exception {
        // The class comes from the intent's component, not a fixed name, so the test follows
        // wherever the manifest or the start button points. setup runs create, start and resume,
        // so the views exist before any click.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent is null when the manifest declares no launcher, and start would then
        // fail with a NullPointerException.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private static Activity openTips() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.buttonstart).performClick();
        // Each getNextStartedActivity call takes the next recorded intent, so the start click's
        // intent is used up here and not seen by later checks.
        return start(shadowOf(main).getNextStartedActivity());
    }

    /** Clicks the tip button and returns the tip that it shows. */
    private static String showTip(Activity tips) {
        tips.findViewById(R.id.principalbutton).performClick();
        // The tip is whatever the click wrote into the text box, so the tests compare the visible
        // text with the assets.
        return ((TextView) tips.findViewById(R.id.boxprincipal)).getText().toString();
    }

    private static String asset(Activity activity, String name) throws Exception {
        try (InputStream in = activity.getAssets().open(name)) {
            // The \A delimiter makes next() return the whole stream as one token. An empty asset
            // has no token, and next() then throws NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static Intent sharedIntent(Activity activity, int chooserTitle) {
        // Expects a chooser with the given title wrapping a plain-text ACTION_SEND, and returns
        // that inner intent so callers can check its subject and text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(chooserTitle), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send;
    }

    /** AlertDialog posts its buttons' callbacks to the main looper. */
    private static void clickPositiveOfLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without idling, the click's listener stays queued, so neither the dismissal nor the
        // rating callback has run when the next assertion executes.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startButtonOpensTipsScreen() throws Exception {
        Activity main = launch();
        assertTrue(main instanceof MainActivity);
        main.findViewById(R.id.buttonstart).performClick();
        // Only the recorded intent is checked here; openTips builds the tips activity in the other
        // tests.
        assertEquals(ActivityTwo.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tipButtonShowsATipOfTheEnglishFile() throws Exception {
        Activity tips = openTips();
        String tip = showTip(tips);
        assertTrue(tip.length() > 0);
        // The tip must appear in quotes, so it has to match a whole JSON string value. For
        // example, "Jump" passes only if "\"Jump\"" occurs in the asset.
        assertTrue(asset(tips, "Tipstowinfallguys.json").contains("\"" + tip + "\""));
    }

    @Test
    @Config(qualifiers = "es")
    public void tipButtonReadsTheSpanishFileUnderSpanish() throws Exception {
        Activity tips = openTips();
        String tip = showTip(tips);
        // Under the es qualifier, the tip must come from the Spanish asset rather than the English
        // one.
        assertTrue(asset(tips, "Tipsparaganarenfallguys.json").contains("\"" + tip + "\""));
    }

    @Test
    public void everySecondTipClickTriesTheInterstitial() throws Exception {
        Activity tips = openTips();
        // A one-element array lets the anonymous subclass increment a counter that the test can
        // read.
        final int[] shows = {0};
        InterstitialAd counting = new InterstitialAd(tips) {
            @Override
            public void show() {
                shows[0]++;
            }
        };
        // Marks the ad loaded. Because show is overridden, it never unloads the ad or reports a
        // close, so the count reflects only how often the activity calls show.
        counting.loadAd(null);
        // The private field is replaced by name, so renaming interstitialAdTips breaks this test.
        ReflectionHelpers.setField(tips, "interstitialAdTips", counting);
        for (int click = 0; click < 6; click++) {
            tips.findViewById(R.id.principalbutton).performClick();
        }
        // Three shows from six clicks means one click in two calls show; calling it on every click
        // would give 6.
        assertEquals(3, shows[0]);
    }

    @Test
    public void shareTipSendsTheShownTip() throws Exception {
        Activity tips = openTips();
        String tip = showTip(tips);
        tips.findViewById(R.id.buttonsharethree).performClick();
        Intent send = sharedIntent(tips, R.string.applicationShareusing);
        assertEquals(tips.getString(R.string.sharetpSub), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The tip is appended straight after the body string, with no separator.
        assertEquals(tips.getString(R.string.sharetpBody) + tip, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareTipBeforeAnyTipShowsTheErrorDialog() throws Exception {
        Activity tips = openTips();
        tips.findViewById(R.id.buttonsharethree).performClick();
        // No chooser is started while no tip has been shown.
        assertNull(shadowOf(tips).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(tips.getString(R.string.setButtonPositive), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        clickPositiveOfLatestDialog();
        // The positive button must dismiss the dialog once the looper has run its click.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareAppSendsTheStoreLinkFromBothScreens() throws Exception {
        Activity main = launch();
        // openTips builds its own main activity, so main here is a separate instance.
        Activity tips = openTips();
        main.findViewById(R.id.buttonshare).performClick();
        tips.findViewById(R.id.buttonsharetwo).performClick();
        // Intents are read in click order: main's share first, then the one from the tips screen.
        for (Activity activity : new Activity[] {main, tips}) {
            Intent send = sharedIntent(activity, R.string.applicationShareusing);
            assertEquals(activity.getString(R.string.applicationShareSub), send.getStringExtra(Intent.EXTRA_SUBJECT));
            // Only the end of the text is fixed, so any prefix passes as long as it ends with
            // STORE.
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
        }
    }

    @Test
    public void rateSendOpensTheMarketFromBothScreens() throws Exception {
        Activity main = launch();
        Activity tips = openTips();
        main.findViewById(R.id.buttonrate).performClick();
        clickPositiveOfLatestDialog();
        tips.findViewById(R.id.buttonratetwo).performClick();
        clickPositiveOfLatestDialog();
        for (Activity activity : new Activity[] {main, tips}) {
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("market://" + STORE, view.getDataString());
        }
    }

    @Test
    public void rateSendOpensTheWebStoreWhenNothingHandlesMarket() throws Exception {
        Activity main = launch();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + STORE));
        // A fake browser is registered for the https store URL only, so that is the only intent
        // that resolves.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checks on, starting the unresolved market intent throws
        // ActivityNotFoundException, which drives openMarketURL into its fallback.
        shadowOf(main.getApplication()).checkActivities(true);
        main.findViewById(R.id.buttonrate).performClick();
        clickPositiveOfLatestDialog();
        // The assertion relies on the failed market start leaving no recorded intent ahead of the
        // web one.
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void everyInterstitialLoadsAgainAfterItCloses() throws Exception {
        Activity main = launch();
        Activity tips = openTips();
        // Each click is meant to reach an interstitial. Because show unloads the ad and reports
        // onAdClosed, an ad is still loaded at the end only if its close handler loaded it again.
        main.findViewById(R.id.buttonshare).performClick();
        main.findViewById(R.id.buttonrate).performClick();
        // There are two tip clicks because only one click in two calls show.
        tips.findViewById(R.id.principalbutton).performClick();
        tips.findViewById(R.id.principalbutton).performClick();
        // A tip is already shown at this point, so this share takes the send path rather than the
        // error dialog.
        tips.findViewById(R.id.buttonsharethree).performClick();
        tips.findViewById(R.id.buttonsharetwo).performClick();
        tips.findViewById(R.id.buttonratetwo).performClick();
        int interstitials = 0;
        for (Activity activity : new Activity[] {main, tips}) {
            // Every InterstitialAd field in each activity class is found by reflection, so a new
            // ad field is checked without editing the test, but it also raises the count.
            for (Field field : activity.getClass().getDeclaredFields()) {
                if (field.getType() == InterstitialAd.class) {
                    field.setAccessible(true);
                    assertTrue(field.getName(), ((InterstitialAd) field.get(activity)).isLoaded());
                    interstitials++;
                }
            }
        }
        // Seven is the number of InterstitialAd fields across both activity classes; adding or
        // removing one changes it.
        assertEquals(7, interstitials);
    }
}
