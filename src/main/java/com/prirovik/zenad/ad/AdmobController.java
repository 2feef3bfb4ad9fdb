package com.prirovik.zenad.ad;

import com.google.android.gms.ads.f;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton holding AdMob ad objects; only showAd is public beyond getInstance.
 */
public class AdmobController {
    private static AdmobController instance;
    private List<f> ads = new ArrayList<>();
    private List<f> pendingAds = new ArrayList<>();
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
     * Synchronized so concurrent first calls cannot create two instances.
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
     * Every ad in the list for which a() returns true gets b(); returns true if at least one was.
     */
    private boolean showAdmob() {
        boolean showed = false;
        for (f ad : ads) {
            if (ad.a()) {
                ad.b();
                showed = true;
            }
        }
        AdLog.log("AdmobController: showAmob, " + showed);
        return showed;
    }

}
