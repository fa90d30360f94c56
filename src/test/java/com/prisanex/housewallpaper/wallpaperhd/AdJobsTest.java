package com.prisanex.housewallpaper.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/**
 * The jobs of ../shared/JOBS.md through MainActivity, AdHelper and AdResultActivity on the ad
 * services' stand-ins. AdHelper's state is static and init reads the settings once per process,
 * so every test starts the launcher first and Unity placements are not shared between tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    private static final String[][] NETWORKS = {{"admob", "admob-"}, {"facebook", "fb-"}, {"unity", "game#"}};

    private ActivityController<MainActivity> controller;

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("helpline", Context.MODE_PRIVATE);
    }

    /** Starts the launcher on the given network and ad id, with debug toasts on. */
    private MainActivity launch(String network, String adId) {
        prefs().edit().putString("network", network).putString("ad_id", adId).putBoolean("gardens", true).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the stand-in logged the ad as shown; a Unity id names its placement after '#'. */
    private static boolean shown(String id) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("shown " + id.substring(id.indexOf('#') + 1)));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static Field adHelperField(String name) throws Exception {
        Field field = AdHelper.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Runs the wait screen that the launcher opened and forwards its result; returns the result code. */
    private int waitScreen(MainActivity launcher, boolean back) {
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        AdResultActivity wait = Robolectric.buildActivity(AdResultActivity.class, started.intent).setup().get();
        ViewGroup content = wait.findViewById(android.R.id.content);
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        long delay = started.intent.getLongExtra("msie", 0);
        System.out.println("Wait screen shows \"" + text.getText() + "\" for " + delay + " ms");
        assertEquals(prefs().getString("major", null), text.getText().toString());
        if (back) wait.onBackPressed();
        else shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
        assertTrue(wait.isFinishing());
        shadowOf(launcher).receiveResult(started.intent, shadowOf(wait).getResultCode(), shadowOf(wait).getResultIntent());
        return shadowOf(wait).getResultCode();
    }

    // Jobs 1 and 3: the shipped settings start AdMob; the button opens the wait screen, then the ad shows.
    @Test
    public void startShowsPreloadedAdAfterWaitScreen() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertTrue(AdHelper.isAdReady(launcher));

        ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, waitScreen(launcher, false));
        assertTrue(shown(prefs().getString("ad_id", null)));
    }

    // Job 3: leaving the wait screen early shows nothing, but the attempt is counted.
    @Test
    public void backOnWaitScreenShowsNothing() {
        MainActivity launcher = launch("admob", "admob-back");
        ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals(Activity.RESULT_CANCELED, waitScreen(launcher, true));
        assertFalse(shown("admob-back"));
        assertTrue(AdHelper.isAdReady(launcher));
        assertEquals(1, AdHelper.getElisabethCount(launcher, "main"));
    }

    // Jobs 2 and 6: the preloaded ad is shown on demand and the attempt counted, per placement, for
    // the "kunsh" name and under today's key.
    @Test
    public void preloadedAdShowsOnDemandOnEachNetwork() {
        for (String[] network : NETWORKS) {
            String id = network[1] + "demand";
            MainActivity launcher = launch(network[0], id);
            assertTrue(network[0], AdHelper.isAdReady(launcher));
            AdHelper.startAdFlow(launcher, 0, "home-" + network[0]);
            assertTrue(network[0], shown(id));
            assertEquals(1, AdHelper.getElisabethCount(launcher, "home-" + network[0]));
            assertEquals(1, prefs().getLong("elisabeth" + today() + "home-" + network[0], 0));
        }
        assertEquals(3, AdHelper.getElisabethCount(controller.get(), "all"));
    }

    // Job 4 and the showOnLoadSlot flag: the show-on-load slot shows at once, the preloaded slot stays for
    // startAdFlow.
    @Test
    public void loadWithPlacementShowsAtOnceAndKeepsPreloadedSlot() {
        for (String[] network : NETWORKS) {
            String preloaded = network[1] + "kept";
            String atOnce = network[1] + "now";
            MainActivity launcher = launch(network[0], preloaded);
            AdHelper.loadAdWithPlacement(atOnce, launcher, 0L, "now");
            idle();
            assertTrue(network[0], shown(atOnce));
            assertFalse(network[0], shown(preloaded));

            AdHelper.startAdFlow(launcher, 0, "main");
            assertTrue(network[0], shown(preloaded));
        }
        assertEquals(1, AdHelper.getElisabethCount(controller.get(), "now"));
    }

    // Job 4: AdMob's show-on-load passes through the wait screen when a delay is given.
    @Test
    public void loadWithPlacementWaitsWithDelay() {
        MainActivity launcher = launch("admob", "admob-main");
        AdHelper.loadAdWithPlacement("admob-delayed", launcher, 500L, "later");
        idle();
        assertFalse(shown("admob-delayed"));
        assertEquals(Activity.RESULT_OK, waitScreen(launcher, false));
        assertTrue(shown("admob-delayed"));
    }

    // Job 5: the count must pass primary, then every secondary-th call, while "dealers" is below the cap.
    @Test
    public void shouldShowAdFollowsSchedule() {
        MainActivity launcher = launch("admob", "admob-rule");
        StringBuilder results = new StringBuilder();
        for (int call = 1; call <= 7; call++) {
            results.append(AdHelper.shouldShowAd(launcher, "grid", 2L, 3L, 1L) ? 'T' : 'F');
        }
        assertEquals("FFTFFTF", results.toString());
        prefs().edit().putLong("dealersgrid", 1).commit();
        assertFalse(AdHelper.shouldShowAd(launcher, "grid", 2L, 3L, 1L));
        assertFalse(AdHelper.shouldShowAd(launcher, "grid", 2L, 3L, 1L));
        assertEquals(9, prefs().getLong("compassgrid", 0));
    }

    // Job 6: clicks and leaving the app count per placement and for "kunsh".
    @Test
    public void clicksAndLeavingCountAsFlavored() throws Exception {
        MainActivity launcher = launch("facebook", "fb-click");
        ((InterstitialAd) adHelperField("facebookInterstitialAlt").get(null)).getAdListener().onAdClicked(null);
        launcher = launch("admob", "admob-click");
        AdHelper.adMobInterstitialAlt.getAdListener().onAdLeftApplication();
        assertEquals(2, AdHelper.getFlavoredCount(launcher, "main"));
        assertEquals(2, AdHelper.getFlavoredCount(launcher, "all"));
        assertEquals(2, prefs().getLong("flavored" + today() + "main", 0));
    }

    // Job 6: a preloaded Unity video counts when it completes or errs, not when skipped.
    @Test
    public void unityFinishStatesCount() {
        MainActivity launcher = launch("unity", "game#finish");
        AdHelper.startAdFlow(launcher, 0, "main");
        assertEquals(1, AdHelper.getFlavoredCount(launcher, "main"));
        UnityAds.getListener().onUnityAdsFinish("finish", UnityAds.FinishState.ERROR);
        UnityAds.getListener().onUnityAdsFinish("finish", UnityAds.FinishState.SKIPPED);
        assertEquals(2, AdHelper.getFlavoredCount(launcher, "main"));
        assertEquals(2, AdHelper.getFlavoredCount(launcher, "all"));
    }

    // Job 7: closing the launcher releases the AdMob and Facebook ads; Unity has nothing to release.
    @Test
    public void destroyReleasesAds() {
        for (String[] network : NETWORKS) {
            MainActivity launcher = launch(network[0], network[1] + "release");
            ShadowToast.reset();
            controller.pause().stop().destroy();
            assertEquals(network[0], network[0].equals("unity"), AdHelper.isAdReady(launcher));
            assertNull(network[0], toast());
        }
    }

    // Job 8: failed loads are logged and toasted.
    @Test
    public void failedLoadIsLoggedAndToasted() {
        launch("admob", "");
        assertEquals("1: ad failed to load", toast());
        launch("facebook", " ");
        assertEquals("Blank placement id", toast());
        assertEquals(2, ShadowLog.getLogsForTag("machines").stream().filter(log -> log.msg.endsWith(": ad failed to load")).count());
        launch("unity", "#blank");
        assertEquals("Blank game id", toast());
    }

    // Job 8: an unknown network and a malformed Unity id toast the "replaced" text; a show from
    // another screen toasts "bankers" and counts nothing; isAdReady says no there and before a load.
    @Test
    public void wrongNetworkIdOrScreenIsReported() throws Exception {
        MainActivity launcher = launch("nothing", "any");
        assertEquals("Unknown ad network", toast());
        ShadowToast.reset();
        assertFalse(AdHelper.isAdReady(launcher));
        assertEquals("Unknown ad network", toast());

        launch("unity", "game#two#marks");
        assertEquals("Unknown ad network", toast());

        launcher = launch("admob", "admob-other");
        Activity other = Robolectric.buildActivity(AdResultActivity.class).get();
        assertFalse(AdHelper.isAdReady(other));
        AdHelper.startAdFlow(other, 0, "other");
        assertEquals("The ad was loaded for another screen", toast());
        assertEquals(0, AdHelper.getElisabethCount(launcher, "other"));
        assertFalse(shown("admob-other"));

        adHelperField("hostActivity").set(null, null);
        assertFalse(AdHelper.isAdReady(launcher));
    }
}
