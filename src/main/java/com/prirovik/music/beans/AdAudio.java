package com.prirovik.music.beans;

import com.facebook.ads.Ad;

/**
 * A native ad shown as a row of the hot list.
 */
public class AdAudio extends Audio {
    private final String placementId;
    /**
     * Transient, so the ad is not serialized and is null after deserialization.
     */
    private transient Ad ad;

    public AdAudio(String placementId) {
        this.placementId = placementId;
    }

    public Ad getAd() {
        return ad;
    }

    public void setAd(Ad ad) {
        this.ad = ad;
    }
}
