package com.prirovik.videoeditor.funimate.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.prirovik.videoeditor.funimate.FunimateApplication;

public class InterstitialAdManager {

    public static boolean showRequested;
    public static boolean skipNextShow;
    public static boolean autoShowEnabled;
    public static boolean isLoading;
    public static boolean adsBlocked;
    public static boolean showOnLoad;

    private static com.google.android.gms.ads.InterstitialAd primaryAd;
    private static com.google.android.gms.ads.InterstitialAd secondaryAd;
    private static com.google.android.gms.ads.InterstitialAd tertiaryAd;
    private static com.google.android.gms.ads.InterstitialAd quaternaryAd;
    private static com.google.android.gms.ads.InterstitialAd quinaryAd;
    private static com.google.android.gms.ads.InterstitialAd pendingAd;

    public static int delayMillis = 1000;

    // Sends the ad state code to the app's receivers
    private static void broadcastState(int state){
        Context app = FunimateApplication.instance;
        if(app==null){
            return;
        }
        Intent intent = new Intent("com.prirovik.videoeditor.funimate.admob");
        intent.putExtra("com.prirovik.videoeditor.funimate.admob", state);
        app.sendBroadcast(intent);
    }

    public static void showInterstitial() {
        showRequested = true;
        if (!adsBlocked) {
            broadcastState(4);
            if (pendingAd != null && pendingAd.isLoaded()) {
                final com.google.android.gms.ads.InterstitialAd ad = pendingAd;
                pendingAd = null;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAd(ad);
                    }
                }, delayMillis);
            } else {
                isLoading = true;
                primaryAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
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
        primaryAd = new com.google.android.gms.ads.InterstitialAd(context);
        primaryAd.setAdUnitId("");
        secondaryAd = new com.google.android.gms.ads.InterstitialAd(context);
        secondaryAd.setAdUnitId("");
        tertiaryAd = new com.google.android.gms.ads.InterstitialAd(context);
        tertiaryAd.setAdUnitId("");
        quaternaryAd = new com.google.android.gms.ads.InterstitialAd(context);
        quaternaryAd.setAdUnitId("");
        quinaryAd = new com.google.android.gms.ads.InterstitialAd(context);
        quinaryAd.setAdUnitId("");
        primaryAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // Ad loaded: show it if a show was requested.
                if (showRequested) {
                    if (skipNextShow) {
                        skipNextShow = false;
                    } else {
                        showRequested = false;
                        if (autoShowEnabled && !adsBlocked || !autoShowEnabled && showOnLoad) {
                            showAd(primaryAd);
                        } else {
                            //otherwise keep it until showInterstitial() is called
                            pendingAd = primaryAd;
                        }
                    }
                }
                isLoading = false;
            }

            @Override
            public void onAdFailedToLoad(int error) {
                //if failed to load, load secondaryAd
                secondaryAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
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

        secondaryAd.setAdListener(new com.google.android.gms.ads.AdListener() {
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
                tertiaryAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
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


        tertiaryAd.setAdListener(new com.google.android.gms.ads.AdListener() {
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
                quaternaryAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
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


        quaternaryAd.setAdListener(new com.google.android.gms.ads.AdListener() {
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
                quinaryAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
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


        quinaryAd.setAdListener(new com.google.android.gms.ads.AdListener() {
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
    private static void showAd(final com.google.android.gms.ads.InterstitialAd ad) {
        try {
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
