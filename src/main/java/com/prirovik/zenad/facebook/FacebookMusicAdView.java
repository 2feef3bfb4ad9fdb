/*
 * Shows a Facebook native ad with an icon, advertiser name and call-to-action button, but no media
 * or body text. It has no load method: the NativeAd must be loaded elsewhere with this view as its
 * listener. onAdLoaded unregisters the previous ad and adopts the Ad it receives as nativeAd.
 * Errors and loads are logged under tag zenad and reported to the optional callback. getAd returns
 * the current ad, or null before any load.
 */
package com.prirovik.zenad.facebook;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.prirovik.zenad.AdResourceIds;

import java.util.ArrayList;
import java.util.List;

public class FacebookMusicAdView extends LinearLayout implements NativeAdListener {
    private Context context;
    private NativeAd nativeAd;
    private RelativeLayout container;
    private AdChoicesView adChoicesView;

    private AdLoadCallback loadListener;

    /**
     * Unlike the two-argument constructor, this one does not call initViews, so no layout is
     * inflated and container stays null.
     */
    public FacebookMusicAdView(Context context) {
        super(context);
        this.context = context.getApplicationContext();
    }

    public FacebookMusicAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context.getApplicationContext();
        initViews();
    }

    private void initViews() {
        inflate(getContext(), AdResourceIds.LayoutIds.facebook_music_ad, this);
        container = (RelativeLayout) findViewById(AdResourceIds.ViewIds.ad_container);
        container.setVisibility(GONE);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.d("zenad", "facebook ad error");
        if (loadListener != null) {
            loadListener.onFailed();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.d("zenad", "facebook ad loaded");
        // No previous ad exists on the first load.
        if (nativeAd != null) {
            nativeAd.unregisterView();
        }

        if (loadListener != null) {
            loadListener.onLoaded();
        }

        // Cast to NativeAd, so the ad delivered here must be a NativeAd.
        nativeAd = (NativeAd) ad;

        container.setVisibility(VISIBLE);

        LinearLayout adUnit = (LinearLayout) findViewById(AdResourceIds.ViewIds.native_ad_unit);
        TextView nativeAdTitle = (TextView) findViewById(AdResourceIds.ViewIds.native_ad_title);
        AdIconView nativeAdIconView = (AdIconView) findViewById(AdResourceIds.ViewIds.native_ad_icon);
        Button nativeAdCallToAction = (Button) findViewById(AdResourceIds.ViewIds.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        nativeAdTitle.setText(nativeAd.getAdvertiserName());

        // A new AdChoices view is inserted at index 0 of the ad unit on each load, without
        // removing one added by an earlier load.
        adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
        adUnit.addView(adChoicesView, 0);

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Null is passed for the media view, since this layout reads none; the icon view, title
        // and button are bound to the ad.
        nativeAd.registerViewForInteraction(container, null, nativeAdIconView, clickableViews);
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    public void setOnAdLoadedListener(AdLoadCallback callback) {
        loadListener = callback;
    }

    /**
     * Null until onAdLoaded has run once.
     */
    public Ad getAd() {
        return nativeAd;
    }

    public interface AdLoadCallback {
        void onLoaded();

        void onFailed();
    }
}
