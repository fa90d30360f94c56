/*
 * Loads and shows AdMob, Facebook Audience Network or Unity interstitials through static methods,
 * and keeps per-day counters in the "helpline" SharedPreferences file. init reads the network
 * names and the request code once, and setAdNetwork must choose the network before any load,
 * check, show or destroy compares against those names. The load calls store the ad and the host
 * activity in static fields. startAdFlow or showAdAndLaunch then count a show request and either
 * show at once or open AdResultActivity, whose RESULT_OK, passed to handleActivityResult, leads to
 * showLoadedAd. Listener callbacks count clicks and Unity finishes under "flavored" keys, and show
 * requests are counted under "elisabeth" keys.
 */
package com.prisanex.housewallpaper.wallpaperhd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

/**
 * Static, process-wide ad state for one network at a time, chosen by comparing adNetwork with the
 * names read in init. Each network has two slots. loadAdWithPlacement fills one and shows it as
 * soon as it loads. loadAd fills the other, which is shown later through startAdFlow. The
 * showOnLoadSlot flag tells showLoadedAd which slot to use.
 */
public class AdHelper {


    /**
     * Lowercases the name before storing it, and a null argument throws NullPointerException. The
     * names it is later compared with come from preferences unchanged and the comparison is
     * case-sensitive, so a stored name containing capitals cannot match.
     */
    public static void setAdNetwork(String _adNetwork) {
        adNetwork = _adNetwork.toLowerCase();
    }

    /**
     * Handle on the "helpline" preferences. Most public methods reassign it from their activity
     * argument, and listener callbacks and showLoadedAd use whatever was set last.
     */
    private static SharedPreferences prefs;

    private static Context appContext;

    /**
     * Read once in init from "lohan". It is appended to AdMob error codes in output and toasts,
     * and to the log lines written by catch blocks.
     */
    private static String errorSuffix;

    /**
     * Selects the branch in every network switch below. A value matching none of the three names
     * read by init falls through to the branches that toast the "replaced" string.
     */
    private static String adNetwork;
    private static String facebookName;
    private static String admobName;
    private static String unityName;

    /**
     * Split from the adId given to loadAdWithPlacement as "gameId#placement". Both are cleared
     * first, so a malformed id leaves them empty.
     */
    public static String unityGameId = "";
    public static String unityPlacement = "";

    /**
     * Same split for the id given to loadAd. isAdReady checks unityPlacementAlt and showLoadedAd
     * shows it for the second slot.
     */
    public static String unityGameIdAlt = "";
    public static String unityPlacementAlt = "";

    /**
     * Only used as the fallback text for the "ietf" request code in init.
     */
    private static String instanceId;

    /**
     * First and second Facebook slots. destroyAd calls destroy on both but leaves the objects in
     * these fields.
     */
    private static com.facebook.ads.InterstitialAd facebookInterstitial;
    private static com.facebook.ads.InterstitialAd facebookInterstitialAlt;

    /**
     * Set to "" in init. Key building passes it and dateSeparator to String.replace, which throws
     * NullPointerException on null, so the counter methods need init to have run first.
     */
    private static String emptyString;

    /**
     * AdMob first and second slots. adRequest is rebuilt on each load and is not reused across
     * calls.
     */
    private static com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    public static com.google.android.gms.ads.InterstitialAd adMobInterstitialAlt;
    private static AdRequest adRequest;

    /**
     * Set by startAdFlow and used to launch AdResultActivity, so the result is delivered to this
     * activity's onActivityResult.
     */
    private static Activity currentActivity;

    /**
     * Set by both load methods. isAdReady and startAdFlow compare its class name with the
     * caller's, Unity shows run on it, and showAdAndLaunch launches from it.
     */
    private static Activity hostActivity;
    private static Context hostContext;
    /**
     * deductPlacement is read by loadAdWithPlacement's callbacks and founderPlacement by loadAd's,
     * both at event time. A later load therefore changes which placement an earlier ad's click is
     * counted under.
     */
    public static String placement;
    public static String founderPlacement;
    public static String deductPlacement;
    private static String placementCache;
    /**
     * Last placement passed to startAdFlow or showAdAndLaunch.
     */
    public static String trackedPlacement;

    /**
     * Counts load calls since the first init, including calls that fail or hit an unknown network.
     * isAdReady reports false while it is zero.
     */
    private static int interstitialCount = 0;

    /**
     * Removed from java.sql.Date.toString()'s yyyy-mm-dd text, so each daily key holds an
     * eight-digit day stamp between its prefix and the placement name.
     */
    private static String dateSeparator;

    /**
     * Request code for AdResultActivity launches. handleActivityResult ignores results carrying
     * any other code.
     */
    private static int requestCode;

    // true when the ad to show was loaded through loadAdWithPlacement
    private static boolean showOnLoadSlot;

    /**
     * Runs its body once per process. The first call leaves facebookName non-null, because
     * getString returns the "" default at worst, so later calls change nothing even when given
     * another activity.
     */
    public static void init(Activity activity) {
        if(facebookName == null) {
            prefs = activity.getSharedPreferences("helpline", Context.MODE_PRIVATE);
            appContext = activity.getApplicationContext();

            interstitialCount = 0;

            emptyString = "";

            errorSuffix = prefs.getString("lohan", emptyString);

            instanceId = prefs.getString("instance", emptyString);

            facebookName = prefs.getString("pogo", emptyString);

            admobName = prefs.getString("wrist", emptyString);
            unityName = prefs.getString("acetate", emptyString);

            // Uses the instance id text when "ietf" is missing. A non-integer string makes
            // parseInt throw NumberFormatException out of init after the fields above are set, and
            // later calls then skip the body.
            requestCode = Integer.parseInt(prefs.getString("ietf", instanceId));

            dateSeparator = "-";
        }
    }

    /**
     * Returns today's show-request count for the placement, as written by startAdFlow and
     * showAdAndLaunch, or 0 when none are stored for today.
     */
    public static long getElisabethCount(Activity activity, String placementName) {
        String keyName = "elisabeth" + (new Date(System.currentTimeMillis())).toString().replace(dateSeparator, emptyString) + placementName;
        prefs = activity.getSharedPreferences("helpline", Context.MODE_PRIVATE);

        return prefs.getLong(keyName, 0);
    }

    /**
     * Returns today's count for the placement written by the listener callbacks: AdMob leave-app
     * events, Facebook clicks, and Unity finishes that completed or errored.
     */
    public static long getFlavoredCount(Activity activity, String placementName) {
        String keyName = "flavored" + (new Date(System.currentTimeMillis())).toString().replace(dateSeparator, emptyString) + placementName;
        prefs = activity.getSharedPreferences("helpline", Context.MODE_PRIVATE);

        return prefs.getLong(keyName, 0);
    }

    /**
     * Every call bumps "compass"+placement, even when it returns false. It returns true when the
     * count has passed callsBeforeFirst, falls on every interval-th call after that, and
     * "dealers"+placement is below cap. Example: with callsBeforeFirst 2 and interval 3, calls 3, 6
     * and 9 return true. An interval of 0 throws ArithmeticException, and null arguments
     * throw on unboxing.
     */
    public static Boolean shouldShowAd(Activity activity, String placementName, Long callsBeforeFirst, Long interval, Long cap) {
        prefs = activity.getSharedPreferences("helpline", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        String keyName = "compass" + placementName;

        long calls = prefs.getLong(keyName, 0) + 1;

        editor.putLong(keyName, calls);
        // apply writes to disk in the background but updates the in-memory values at once, so the
        // next read and the next call see the new count.
        editor.apply();

        prefs = activity.getSharedPreferences("helpline", Context.MODE_PRIVATE);
        // No method in this class writes "dealers" keys, so the cap is compared with whatever
        // value is already stored.
        long dealers = prefs.getLong("dealers" + placementName, 0);

        long callsSinceFirst = calls - callsBeforeFirst - 1;

        if (calls > callsBeforeFirst && callsSinceFirst % interval == 0) {
            if (dealers < cap) {
                return true;
            }
        }

        return false;
    }

    /**
     * Loads an interstitial and shows it as soon as it is ready. AdMob goes through
     * showAdAndLaunch with the given delay; Facebook and Unity show directly. All fields set
     * here are static, so a second call before the first finishes replaces the ad and the
     * placement used by its callbacks.
     */
    public static void loadAdWithPlacement(String adId, Activity activity, final Long timeoutDuration, final String placementId) {
        // Set before the try because the catch block reads it.
        prefs = activity.getSharedPreferences("helpline", Context.MODE_PRIVATE);

        try {
            hostActivity = activity;
            hostContext = activity;

            deductPlacement = placementId;

            placement = placementId;
            placementCache = placementCache;

            // Incremented before the network check, so it also counts loads that later fail or
            // match no network.
            interstitialCount++;

            // A null adNetwork throws NullPointerException here. The catch below prints it and
            // toasts it when the "gardens" preference is true.
            if(adNetwork.equals(admobName)) {
                adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
                adMobInterstitial.setAdUnitId(adId);

                adRequest = new AdRequest.Builder().build();

                adMobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Reads the static field, so when a later call has replaced the ad,
                        // showLoadedAd shows the newer one. timeoutDuration is unboxed here and
                        // must not be null.
                        if (adMobInterstitial != null) {
                            showAdAndLaunch(hostActivity, timeoutDuration, placementId);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Errors always go to standard output. They appear as toasts only when the
                        // "gardens" preference is true, which is the pattern for every error path
                        // in this class.
                        System.out.println(errorCode + errorSuffix);

                        if(prefs.getBoolean("gardens", false)) {
                            Toast.makeText(hostContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Adds one to two of today's counters: one for the placement in
                        // deductPlacement at callback time, and one for the placement named by the
                        // "kunsh" preference.
                        SharedPreferences.Editor editor = prefs.edit();

                        String date = (new Date(System.currentTimeMillis())).toString();
                        String keyName = "flavored" + date.replace(dateSeparator, emptyString) + deductPlacement;
                        editor.putLong(keyName, 1 + prefs.getLong(keyName, 0));
                        keyName = "flavored" + date.replace(dateSeparator, emptyString) + prefs.getString("kunsh", emptyString);
                        editor.putLong(keyName, 1 + prefs.getLong(keyName, 0));

                        editor.apply();

                        prefs = hostActivity.getSharedPreferences("helpline", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed() {}

                    @Override
                    public void onAdOpened() {}
                });

                adMobInterstitial.loadAd(adRequest);
            } else if(adNetwork.equals(facebookName)) {
                facebookInterstitial = new com.facebook.ads.InterstitialAd(activity, adId);
                facebookInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());

                        if(prefs.getBoolean("gardens", false)) {
                            Toast.makeText(hostContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Facebook shows directly on load. It skips the "elisabeth" counting and
                        // the AdResultActivity delay that AdMob goes through showAdAndLaunch.
                        if (facebookInterstitial != null) {
                            facebookInterstitial.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Counts a click with the same two daily keys as AdMob's leave-app event.
                        SharedPreferences.Editor editor = prefs.edit();

                        String date = (new Date(System.currentTimeMillis())).toString();
                        String keyName = "flavored" + date.replace(dateSeparator, emptyString) + deductPlacement;
                        editor.putLong(keyName, 1 + prefs.getLong(keyName, 0));
                        keyName = "flavored" + date.replace(dateSeparator, emptyString) + prefs.getString("kunsh", emptyString);
                        editor.putLong(keyName, 1 + prefs.getLong(keyName, 0));

                        editor.apply();

                        prefs = hostActivity.getSharedPreferences("helpline", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {}

                    @Override
                    public void onInterstitialDismissed(Ad ad) {}

                    @Override
                    public void onLoggingImpression(Ad ad) {}
                });

                facebookInterstitial.loadAd();
            } else if(adNetwork.equals(unityName)) {
                // Expects exactly one "#". Any other number of parts clears both fields and only
                // toasts the "replaced" string.
                String[] spl = adId.split("#");
                unityGameId = "";
                unityPlacement = "";
                if(spl.length == 2) {
                    unityGameId = spl[0];
                    unityPlacement = spl[1];

                    // initialize and its listener are only set up when the placement is not ready
                    // yet. If it is already ready, this call shows nothing.
                    if(!UnityAds.isReady(unityPlacement)) {
                        // The last argument, the "gardens" preference, is passed as Unity's
                        // test-mode flag.
                        UnityAds.initialize(hostActivity, unityGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {
                                // Ready events for other placements are ignored. unityPlacement is
                                // read when the event fires, so a later load can change which
                                // placement this listener shows.
                                if(s.equals(unityPlacement)) {
                                    UnityAds.show(hostActivity, unityPlacement);
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String s) {}

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                // COMPLETED and ERROR both add to the "flavored" counters, while
                                // SKIPPED changes nothing.
                                if(finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();

                                    String date = (new Date(System.currentTimeMillis())).toString();
                                    String keyName = "flavored" + date.replace(dateSeparator, emptyString) + deductPlacement;
                                    editor.putLong(keyName, 1 + prefs.getLong(keyName, 0));
                                    keyName = "flavored" + date.replace(dateSeparator, emptyString) + prefs.getString("kunsh", emptyString);
                                    editor.putLong(keyName, 1 + prefs.getLong(keyName, 0));

                                    editor.apply();

                                    prefs = hostActivity.getSharedPreferences("helpline", Context.MODE_PRIVATE);
                                } else if(finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();

                                    String date = (new Date(System.currentTimeMillis())).toString();
                                    String keyName = "flavored" + date.replace(dateSeparator, emptyString) + deductPlacement;
                                    editor.putLong(keyName, 1 + prefs.getLong(keyName, 0));
                                    keyName = "flavored" + date.replace(dateSeparator, emptyString) + prefs.getString("kunsh", emptyString);
                                    editor.putLong(keyName, 1 + prefs.getLong(keyName, 0));

                                    editor.apply();

                                    prefs = hostActivity.getSharedPreferences("helpline", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);

                                if(prefs.getBoolean("gardens", false)) {
                                    Toast.makeText(hostContext, s, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("gardens", false));
                    }
                } else {
                    if(prefs.getBoolean("gardens", false)) {
                        Toast.makeText(hostContext, prefs.getString("replaced", emptyString), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            // Catches failures while setting up, not failures inside listener callbacks, which run
            // later outside this try.
            System.out.println(e.getMessage());

            if(prefs.getBoolean("gardens", false)) {
                Toast.makeText(hostContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fills the second slot without showing it. The ad waits for startAdFlow and then
     * showLoadedAd. It shares hostActivity, placement and interstitialCount with
     * loadAdWithPlacement, so whichever load ran last decides the host activity.
     */
    public static void loadAd(String adId, Activity activity, String placementName) {
        prefs = activity.getSharedPreferences("helpline", Context.MODE_PRIVATE);

        try {
            hostActivity = activity;
            hostContext = activity;

            placementCache = placementCache;

            AdHelper.founderPlacement = placementName;
            placement = placementName;

            interstitialCount++;

            if(adNetwork.equals(admobName)) {
                adMobInterstitialAlt = new com.google.android.gms.ads.InterstitialAd(activity);
                adMobInterstitialAlt.setAdUnitId(adId);

                adRequest = new AdRequest.Builder().build();

                adMobInterstitialAlt.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Logged with tag "machines", which is also used by the catch blocks of
                        // the later methods.
                        Log.e("machines", errorCode + errorSuffix);

                        if(prefs.getBoolean("gardens", false)) {
                            Toast.makeText(hostContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();

                        String date = (new Date(System.currentTimeMillis())).toString();
                        String keyName = "flavored" + date.replace(dateSeparator, emptyString) + AdHelper.founderPlacement;
                        editor.putLong(keyName, 1 + prefs.getLong(keyName, 0));
                        keyName = "flavored" + date.replace(dateSeparator, emptyString) + prefs.getString("kunsh", emptyString);
                        editor.putLong(keyName, 1 + prefs.getLong(keyName, 0));

                        editor.apply();

                        prefs = hostActivity.getSharedPreferences("helpline", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed() {}
                    // Nothing happens on load. isAdReady polls isLoaded instead.
                    @Override
                    public void onAdLoaded() {}
                    @Override
                    public void onAdOpened() {}
                });

                adMobInterstitialAlt.loadAd(adRequest);
            } else if(adNetwork.equals(facebookName)) {
                facebookInterstitialAlt = new com.facebook.ads.InterstitialAd(activity, adId);
                facebookInterstitialAlt.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("machines", adError.getErrorMessage() + errorSuffix);

                        if(prefs.getBoolean("gardens", false)) {
                            Toast.makeText(hostContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    // Left empty for the same reason: readiness is polled by isAdReady.
                    @Override
                    public void onAdLoaded(Ad ad) {}

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();

                        String date = (new Date(System.currentTimeMillis())).toString();
                        // Counted under founderPlacement as read at click time, plus the "kunsh"
                        // placement.
                        String keyName = "flavored" + date.replace(dateSeparator, emptyString) + AdHelper.founderPlacement;
                        editor.putLong(keyName, 1 + prefs.getLong(keyName, 0));
                        keyName = "flavored" + date.replace(dateSeparator, emptyString) + prefs.getString("kunsh", emptyString);
                        editor.putLong(keyName, 1 + prefs.getLong(keyName, 0));

                        editor.apply();

                        prefs = hostActivity.getSharedPreferences("helpline", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {}

                    @Override
                    public void onInterstitialDismissed(Ad ad) {}

                    @Override
                    public void onLoggingImpression(Ad ad) {}
                });

                facebookInterstitialAlt.loadAd();
            } else if(adNetwork.equals(unityName)) {
                String[] spl = adId.split("#");
                unityGameIdAlt = "";
                unityPlacementAlt = "";
                if(spl.length == 2) {
                    unityGameIdAlt = spl[0];
                    unityPlacementAlt = spl[1];

                    // This listener's onUnityAdsReady does nothing. The second-slot placement is
                    // only shown through showLoadedAd.
                    if(!UnityAds.isReady(unityPlacementAlt)) {
                        UnityAds.initialize(hostActivity, unityGameIdAlt, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {}

                            @Override
                            public void onUnityAdsStart(String s) {}

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                // As in the first slot, both COMPLETED and ERROR finishes are
                                // counted, under founderPlacement here.
                                if(finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();

                                    String date = (new Date(System.currentTimeMillis())).toString();
                                    String keyName = "flavored" + date.replace(dateSeparator, emptyString) + AdHelper.founderPlacement;
                                    editor.putLong(keyName, 1 + prefs.getLong(keyName, 0));
                                    keyName = "flavored" + date.replace(dateSeparator, emptyString) + prefs.getString("kunsh", emptyString);
                                    editor.putLong(keyName, 1 + prefs.getLong(keyName, 0));

                                    editor.apply();

                                    prefs = hostActivity.getSharedPreferences("helpline", Context.MODE_PRIVATE);
                                } else if(finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();

                                    String date = (new Date(System.currentTimeMillis())).toString();
                                    String keyName = "flavored" + date.replace(dateSeparator, emptyString) + AdHelper.founderPlacement;
                                    editor.putLong(keyName, 1 + prefs.getLong(keyName, 0));
                                    keyName = "flavored" + date.replace(dateSeparator, emptyString) + prefs.getString("kunsh", emptyString);
                                    editor.putLong(keyName, 1 + prefs.getLong(keyName, 0));

                                    editor.apply();

                                    prefs = hostActivity.getSharedPreferences("helpline", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);

                                if(prefs.getBoolean("gardens", false)) {
                                    Toast.makeText(hostContext, s, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("gardens", false));
                    }
                }
            } else if(prefs.getBoolean("gardens", false)) {
                // Unlike loadAdWithPlacement, an unmatched network here reaches the "replaced"
                // toast. It reads the text through hostContext from the same preferences file.
                Toast.makeText(hostContext, hostContext.getSharedPreferences("helpline", Context.MODE_PRIVATE).getString("replaced", emptyString), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Errors go both to standard output and to the log.
            System.out.println(e.getMessage());
            Log.e("machines", e.getMessage() + errorSuffix);

            if(prefs.getBoolean("gardens", false)) {
                Toast.makeText(hostContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reports whether the second slot can be shown for this activity. It returns false with no
     * load yet in this process, with a different activity class from the last loader, with an
     * empty slot, or on any exception.
     */
    public static boolean isAdReady(Activity activity) {
        if(hostActivity == null) return false;
        if(activity == null) return false;

        prefs = activity.getSharedPreferences("helpline", Context.MODE_PRIVATE);

        // Compares local class names, so a new instance of the same activity class still passes.
        if(!hostActivity.getLocalClassName().equals(activity.getLocalClassName())) {
            return false;
        }

        try {
            if(interstitialCount == 0) return false;

            if(adNetwork.equals(admobName)) {
                if(adMobInterstitialAlt == null) return false;
                return adMobInterstitialAlt.isLoaded();
            } else if(adNetwork.equals(facebookName)) {
                if(facebookInterstitialAlt == null) return false;
                return facebookInterstitialAlt.isAdLoaded();
            } else if(adNetwork.equals(unityName)) {
                // Clears the first-slot Unity ids as a side effect before checking the second-slot
                // placement.
                unityGameId = "";
                unityPlacement = "";
                return UnityAds.isReady(unityPlacementAlt);
            } else if(prefs.getBoolean("gardens", false)) {
                Toast.makeText(appContext, prefs.getString("replaced", emptyString), Toast.LENGTH_LONG).show();
            }

            return false;
        } catch (Exception e) {
            Log.e("machines", e.getMessage() + errorSuffix);

            if(prefs.getBoolean("gardens", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }

            return false;
        }
    }

    /**
     * Shows the second slot. showOnLoadSlot is cleared first so that showLoadedAd, whether called
     * here or after AdResultActivity returns, picks the ads from loadAd.
     */
    public static void startAdFlow(Activity activity, long timeoutDuration, String placementName) {
        prefs = activity.getSharedPreferences("helpline", Context.MODE_PRIVATE);
        showOnLoadSlot = false;
        try {
            currentActivity = activity;

            appContext = activity.getApplicationContext();

            // With no load yet, hostActivity is null and the NullPointerException is caught below.
            // A different activity class stops here with the "bankers" toast and nothing counted.
            if(!hostActivity.getLocalClassName().equals(currentActivity.getLocalClassName())) {
                if(prefs.getBoolean("gardens", false)) {
                    Toast.makeText(appContext, prefs.getString("bankers", emptyString), Toast.LENGTH_LONG).show();
                }

                return;
            }

            trackedPlacement = placementName;

            // Counts the show request under placementName and the "kunsh" placement before knowing
            // whether an ad is loaded.
            SharedPreferences.Editor editor = prefs.edit();

            String date = (new Date(System.currentTimeMillis())).toString();
            String keyName = "elisabeth" + date.replace(dateSeparator, emptyString) + placementName;
            editor.putLong(keyName, 1 + prefs.getLong(keyName, 0));
            keyName = "elisabeth" + date.replace(dateSeparator, emptyString) + prefs.getString("kunsh", emptyString);
            editor.putLong(keyName, 1 + prefs.getLong(keyName, 0));

            editor.apply();

            prefs = activity.getSharedPreferences("helpline", Context.MODE_PRIVATE);

            // A non-zero timeout opens AdResultActivity. Its RESULT_OK reaches currentActivity's
            // onActivityResult, which must pass it to handleActivityResult for the ad to show. A
            // negative value still opens the screen, but it then starts no timer. Zero shows at
            // once.
            if(timeoutDuration != 0) {
                Intent intent = new Intent(appContext, AdResultActivity.class);

                intent.putExtra("msie", timeoutDuration);
                intent.putExtra("major", prefs.getString("major", emptyString));

                currentActivity.startActivityForResult(intent, requestCode);
            } else {
                showLoadedAd();
            }
        } catch (Exception e) {
            Log.e("machines", e.getMessage() + errorSuffix);

            if(prefs.getBoolean("gardens", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Called from the AdMob onAdLoaded in loadAdWithPlacement. It sets showOnLoadSlot so
     * showLoadedAd picks the first slot, and counts like startAdFlow but without the
     * activity-class check.
     */
    public static void showAdAndLaunch(Activity activity, long timeoutDuration, String placementName) {
        prefs = activity.getSharedPreferences("helpline", Context.MODE_PRIVATE);
        showOnLoadSlot = true;

        try {
            trackedPlacement = placementName;

            SharedPreferences.Editor editor = prefs.edit();

            String date = (new Date(System.currentTimeMillis())).toString();
            String keyName = "elisabeth" + date.replace(dateSeparator, emptyString) + placementName;
            editor.putLong(keyName, 1 + prefs.getLong(keyName, 0));

            keyName = "elisabeth" + date.replace(dateSeparator, emptyString) + prefs.getString("kunsh", emptyString);
            editor.putLong(keyName, 1 + prefs.getLong(keyName, 0));

            editor.apply();

            prefs = activity.getSharedPreferences("helpline", Context.MODE_PRIVATE);

            if(timeoutDuration != 0) {
                // Copies "vicinity" into "existing" before launching. AdResultActivity does the
                // same in onCreate, and showLoadedAd later overwrites it with "skipped".
                prefs.edit().putString("existing", prefs.getString("vicinity", emptyString)).apply();
                Intent intent = new Intent(hostContext, AdResultActivity.class);

                intent.putExtra("msie", timeoutDuration);
                intent.putExtra("major", prefs.getString("major", emptyString));

                // Launched from hostActivity, so that activity's onActivityResult must forward to
                // handleActivityResult.
                hostActivity.startActivityForResult(intent, requestCode);
            } else {
                showLoadedAd();
            }
        } catch (Exception e) {
            // The catch here only toasts and writes nothing to the log.
            if(prefs.getBoolean("gardens", false)) {
                Toast.makeText(hostContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * AdMob slots are only dropped by setting them to null. Facebook ads are destroyed, but the
     * fields still hold them. Unity needs no step. A null adNetwork does nothing.
     */
    public static void destroyAd(Activity activity) {
        try {
            if(adNetwork != null) {
                if (adNetwork.equals(admobName)) {
                    if (adMobInterstitialAlt != null) {
                        adMobInterstitialAlt = null;
                    }
                    if (adMobInterstitial != null) {
                        adMobInterstitial = null;
                    }
                } else if (adNetwork.equals(facebookName)) {
                    if(facebookInterstitialAlt != null) {
                        facebookInterstitialAlt.destroy();
                    }
                    if(facebookInterstitial != null) {
                        facebookInterstitial.destroy();
                    }
                } else if(!adNetwork.equals(unityName)) {
                    // Reads the static prefs, which must have been set by an earlier call.
                    if(prefs.getBoolean("gardens", false)) {
                        Toast.makeText(activity, prefs.getString("replaced", emptyString), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("machines", e.getMessage());

            if(prefs.getBoolean("gardens", false)) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Meant to be called from the launching activity's onActivityResult. AdResultActivity sends
     * RESULT_OK only when its timer ends, so leaving it early returns RESULT_CANCELED and shows
     * nothing.
     */
    static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AdHelper.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                showLoadedAd();
            }
        }
    }

    /**
     * Shows the slot picked by showOnLoadSlot. When a slot is null nothing happens. "existing" is
     * overwritten with the "skipped" value just before each show.
     */
    static void showLoadedAd() {
        try {
            // Uses the static prefs left by the last method that set it.
            String skippedValue = prefs.getString("skipped", emptyString);
            if (adNetwork.equals(admobName)) {
                if (showOnLoadSlot) {
                    if (adMobInterstitial != null) {
                        prefs.edit().putString("existing", skippedValue).apply();
                        adMobInterstitial.show();
                    }
                } else {
                    if (adMobInterstitialAlt != null) {
                        prefs.edit().putString("existing", skippedValue).apply();
                        adMobInterstitialAlt.show();
                    }
                }
            } else if (adNetwork.equals(facebookName)) {
                if (showOnLoadSlot) {
                    if (facebookInterstitial != null) {
                        prefs.edit().putString("existing", skippedValue).apply();
                        facebookInterstitial.show();
                    }
                } else {
                    if (facebookInterstitialAlt != null) {
                        prefs.edit().putString("existing", skippedValue).apply();
                        facebookInterstitialAlt.show();
                    }
                }
            } else if (adNetwork.equals(unityName)) {
                // Unity shows without a readiness check and always runs on hostActivity.
                if (showOnLoadSlot) {
                    prefs.edit().putString("existing", skippedValue).apply();
                    UnityAds.show(hostActivity, unityPlacement);
                } else {
                    prefs.edit().putString("existing", skippedValue).apply();
                    UnityAds.show(hostActivity, unityPlacementAlt);
                }
            } else if (prefs.getBoolean("gardens", false)) {
                // An unmatched network only toasts the "replaced" string.
                Toast.makeText(appContext, prefs.getString("replaced", emptyString), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("machines", e.getMessage());

            if (prefs.getBoolean("gardens", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
