/*
 * Manages AdMob interstitials through shared static flags and a chain of five ad objects. initAds
 * must run first: it creates the ads and wires each listener so that a load failure starts the
 * next ad, and the last failure ends the request. showInterstitial either shows an ad kept from an
 * earlier load or starts the chain at primaryAd. A loaded ad is then shown or kept in pendingAd,
 * depending on the flags. Each step is announced to the app by a broadcast carrying an int state
 * code.
 */
package com.prirovik.videoeditor.funimate.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.prirovik.videoeditor.funimate.FunimateApplication;

public class InterstitialAdManager {

    /**
     * Set by showInterstitial and consumed by the first onAdLoaded that acts on it. While it is
     * false, a loaded ad is neither shown nor kept.
     */
    public static boolean showRequested;
    /**
     * When set, the next load that meets a request only clears this flag. showRequested stays
     * true, so a later load can still act on it.
     */
    public static boolean skipNextShow;
    /**
     * Together with adsBlocked and showOnLoad, decides in onAdLoaded whether a loaded ad is shown
     * at once or kept in pendingAd.
     */
    public static boolean autoShowEnabled;
    /**
     * Set when a chain load starts, and cleared on any successful load, on the final failure and
     * on close. Failures before quinaryAd leave it set while the chain continues.
     */
    public static boolean isLoading;
    /**
     * Makes showInterstitial broadcast code 3 instead of loading; closing any ad clears it.
     */
    public static boolean adsBlocked;
    public static boolean showOnLoad;

    private static InterstitialAd primaryAd;
    private static InterstitialAd secondaryAd;
    private static InterstitialAd tertiaryAd;
    private static InterstitialAd quaternaryAd;
    private static InterstitialAd quinaryAd;
    /**
     * Holds a loaded ad for the next showInterstitial call, which clears the field before showing,
     * so an ad kept here is shown from here at most once.
     */
    private static InterstitialAd pendingAd;

    /**
     * Read each time a delay is scheduled. A kept ad waits this long twice, once in
     * showInterstitial and once in showAd, which gives 2000 ms at the default.
     */
    public static int delayMillis = 1000;

    // Sends the ad state code to the app's receivers
    private static void broadcastState(int state){
        // If the application instance is not set yet, nothing is sent and that state change is
        // lost.
        Context app = FunimateApplication.instance;
        if(app==null){
            return;
        }
        // The action and the extra key are the same string; receivers read the int state under
        // that key.
        Intent intent = new Intent("com.prirovik.videoeditor.funimate.admob");
        intent.putExtra("com.prirovik.videoeditor.funimate.admob", state);
        app.sendBroadcast(intent);
    }

    /**
     * Needs initAds to have run, because the load branch uses primaryAd, and a calling thread with
     * a Looper for the Handler.
     */
    public static void showInterstitial() {
        showRequested = true;
        if (!adsBlocked) {
            broadcastState(4);
            // A kept ad is used only if it still reports loaded. Otherwise a fresh chain load
            // starts and pendingAd keeps its old reference until a later load replaces it.
            if (pendingAd != null && pendingAd.isLoaded()) {
                final InterstitialAd ad = pendingAd;
                pendingAd = null;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAd(ad);
                    }
                }, delayMillis);
            } else {
                isLoading = true;
                // Only primaryAd starts a chain; each of the other ads loads only from the
                // previous ad's failure callback.
                primaryAd.loadAd(new AdRequest.Builder().build());
            }
        } else {
            broadcastState(3);
        }
    }

    /**
     * Creates five interstitial ads and chains them: when one fails to load, the next one is loaded.
     * @param context used to create the ad objects
     */
    public static void initAds(final Context context) {
        primaryAd = new InterstitialAd(context);
        primaryAd.setAdUnitId("");
        secondaryAd = new InterstitialAd(context);
        secondaryAd.setAdUnitId("");
        tertiaryAd = new InterstitialAd(context);
        tertiaryAd.setAdUnitId("");
        quaternaryAd = new InterstitialAd(context);
        quaternaryAd.setAdUnitId("");
        quinaryAd = new InterstitialAd(context);
        quinaryAd.setAdUnitId("");
        // The five listeners are identical except for which ad they show or keep and which ad
        // their failure loads next.
        primaryAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Ad loaded: show it if a show was requested.
                if (showRequested) {
                    if (skipNextShow) {
                        skipNextShow = false;
                    } else {
                        showRequested = false;
                        // && binds tighter than ||. With autoShowEnabled true, the ad shows unless
                        // adsBlocked is set. With it false, the ad shows only if showOnLoad is
                        // set, and adsBlocked is not checked: for example, autoShowEnabled false,
                        // showOnLoad true and adsBlocked true still shows the ad.
                        if (autoShowEnabled && !adsBlocked || !autoShowEnabled && showOnLoad) {
                            showAd(primaryAd);
                        } else {
                            //otherwise keep it until showInterstitial() is called
                            pendingAd = primaryAd;
                        }
                    }
                }
                // Cleared on every successful load, whether the ad was shown, kept or ignored.
                isLoading = false;
            }

            // isLoading stays true through the hand-off to the next ad, so the whole chain counts
            // as one load.
            @Override
            public void onAdFailedToLoad(int error) {
                //if failed to load, load secondaryAd
                secondaryAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdOpened() {
                // Code 2 follows the codes 5 and 0 that showAd sent, once the SDK actually opens
                // the ad.
                broadcastState(2);
            }

            @Override
            public void onAdClosed() {
                // Closing any ad clears adsBlocked, so the next showInterstitial will load again
                // rather than broadcast code 3.
                adsBlocked = false;
                isLoading = false;
                broadcastState(1);
            }
        });

        secondaryAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Ad loaded: show it if a show was requested.
                if (showRequested) {
                    if (skipNextShow) {
                        skipNextShow = false;
                    } else {
                        showRequested = false;
                        if (autoShowEnabled && !adsBlocked || !autoShowEnabled && showOnLoad) {
                            showAd(secondaryAd);
                        } else {
                            pendingAd = secondaryAd;
                        }
                    }
                }
                isLoading = false;
            }

            @Override
            public void onAdFailedToLoad(int error) {
                //if failed to load, load tertiaryAd
                tertiaryAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdOpened() {
                broadcastState(2);
            }

            @Override
            public void onAdClosed() {
                adsBlocked = false;
                isLoading = false;
                broadcastState(1);
            }
        });


        tertiaryAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Ad loaded: show it if a show was requested.
                if (showRequested) {
                    if (skipNextShow) {
                        skipNextShow = false;
                    } else {
                        showRequested = false;
                        if (autoShowEnabled && !adsBlocked || !autoShowEnabled && showOnLoad) {
                            showAd(tertiaryAd);
                        } else {
                            pendingAd = tertiaryAd;
                        }
                    }
                }
                isLoading = false;
            }

            @Override
            public void onAdFailedToLoad(int error) {
                //if failed to load, load quaternaryAd
                quaternaryAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdOpened() {
                broadcastState(2);
            }

            @Override
            public void onAdClosed() {
                adsBlocked = false;
                isLoading = false;
                broadcastState(1);
            }
        });


        quaternaryAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Ad loaded: show it if a show was requested.
                if (showRequested) {
                    if (skipNextShow) {
                        skipNextShow = false;
                    } else {
                        showRequested = false;
                        if (autoShowEnabled && !adsBlocked || !autoShowEnabled && showOnLoad) {
                            showAd(quaternaryAd);
                        } else {
                            pendingAd = quaternaryAd;
                        }
                    }
                }
                isLoading = false;
            }

            @Override
            public void onAdFailedToLoad(int error) {
                //if failed to load, load quinaryAd
                quinaryAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdOpened() {
                broadcastState(2);
            }

            @Override
            public void onAdClosed() {
                adsBlocked = false;
                isLoading = false;
                broadcastState(1);
            }
        });


        quinaryAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Ad loaded: show it if a show was requested.
                if (showRequested) {
                    if (skipNextShow) {
                        skipNextShow = false;
                    } else {
                        showRequested = false;
                        if (autoShowEnabled && !adsBlocked || !autoShowEnabled && showOnLoad) {
                            showAd(quinaryAd);
                        } else {
                            pendingAd = quinaryAd;
                        }
                    }
                }
                isLoading = false;
            }

            @Override
            public void onAdFailedToLoad(int error) {
                //if the last ad failed to load too, reset the request state and report the failure
                showRequested = false;
                isLoading = false;
                skipNextShow = false;
                // This is the same code showInterstitial sends when adsBlocked is set, so
                // receivers cannot tell the two cases apart.
                broadcastState(3);
            }

            @Override
            public void onAdOpened() {
                broadcastState(2);
            }

            @Override
            public void onAdClosed() {
                adsBlocked = false;
                isLoading = false;
                broadcastState(1);
            }
        });
    }

    //announce the ad, then show it after delayMillis
    private static void showAd(final InterstitialAd ad) {
        // The try covers only creating and posting the runnable. An exception from ad.show happens
        // later, on the handler's thread, and is not caught here.
        try {
            // Code 5 goes out at once and code 0 just before show, delayMillis apart.
            broadcastState(5);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    broadcastState(0);
                    ad.show();
                }
            }, delayMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
