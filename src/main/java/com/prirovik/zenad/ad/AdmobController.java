/*
 * Lazily created singleton that holds a list of interstitial ads; on showAd it calls show() on
 * each one that reports isLoaded(), and an empty list shows nothing. LoadingAdActivity reaches it
 * through getInstance once its delay ends.
 */
package com.prirovik.zenad.ad;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class AdmobController {
    private static AdmobController instance;
    private List<InterstitialAd> ads = new ArrayList<>();
    private List<InterstitialAd> pendingAds = new ArrayList<>();
    private long delayMillis = 1000;
    private boolean isLoading = false;
    private boolean isShowing = false;
    private boolean isPaused = false;
    private String placementId = null;
    private boolean adShown = false;
    private boolean adEnabled = false;

    private AdmobController() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public synchronized static AdmobController getInstance() {
        if (instance == null) {
            instance = new AdmobController();
        }
        return instance;
    }

    public void showAd() {
        showAdmob();
    }

    /**
     * Every ad in the list that isLoaded() gets show(); returns true if at least one was.
     */
    private boolean showAdmob() {
        boolean showed = false;
        for (InterstitialAd ad : ads) {
            if (ad.isLoaded()) {
                ad.show();
                showed = true;
            }
        }
        AdLog.log("AdmobController: showAmob, " + showed);
        return showed;
    }

}
