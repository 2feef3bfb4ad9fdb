/*
 * Shows a Facebook native ad as a banner inside this LinearLayout, in the same sequence as
 * FacebookAdView. loadAd creates a NativeAd with this view as listener, and onError only reports
 * onFailed. onAdLoaded notifies the callback, reveals the container, fills in title, body and
 * call-to-action, swaps the AdChoices view and registers the container with title and button as
 * clickable. It differs only in its layout and in writing a debug log line once an ad loads.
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
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.prirovik.zenad.AdResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner variant of the native ad view using the facebook_banner_ad layout; same flow, and both
 * constructors likewise inflate it.
 */
public class FacebookBannerAdView extends LinearLayout implements NativeAdListener {

    private Context context;
    private NativeAd nativeAd;
    private RelativeLayout container;
    /**
     * Null before the first successful load; the next load removes it before adding a new one.
     */
    private AdChoicesView adChoicesView;

    private AdLoadCallback loadListener;

    public FacebookBannerAdView(Context context) {
        super(context);
        this.context = context.getApplicationContext();
        initViews();
    }

    public FacebookBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context.getApplicationContext();
        initViews();
    }

    private void initViews() {
        inflate(getContext(), AdResourceIds.LayoutIds.facebook_banner_ad, this);
        container = (RelativeLayout) findViewById(AdResourceIds.ViewIds.ad_container);
        container.setVisibility(GONE);
    }

    /**
     * A second call replaces nativeAd; onAdLoaded uses this field, not its Ad argument.
     */
    public void loadAd(String placementId) {
        nativeAd = new NativeAd(getContext(), placementId);
        nativeAd.setAdListener(this);
        nativeAd.loadAd();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (loadListener != null) {
            loadListener.onFailed();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Undoes the previous registerViewForInteraction so the same views can be registered to
        // the new ad below.
        nativeAd.unregisterView();

        // On the first load the callback runs while the container is still hidden and empty.
        if (loadListener != null) {
            loadListener.onLoaded();
        }

        container.setVisibility(VISIBLE);

        // Each cast requires facebook_banner_ad to declare a view of that type under the id.
        LinearLayout adUnit = (LinearLayout) findViewById(AdResourceIds.ViewIds.native_ad_unit);
        TextView nativeAdTitle = (TextView) findViewById(AdResourceIds.ViewIds.native_ad_title);
        MediaView nativeAdMedia = (MediaView) findViewById(AdResourceIds.ViewIds.native_ad_media);
        TextView nativeAdBody = (TextView) findViewById(AdResourceIds.ViewIds.native_ad_description);
        AdIconView nativeAdIconView = (AdIconView) findViewById(AdResourceIds.ViewIds.native_ad_icon);
        Button nativeAdCallToAction = (Button) findViewById(AdResourceIds.ViewIds.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());

        // The previous load's AdChoices view is replaced, so repeated loads keep only one.
        adUnit.removeView(adChoicesView);
        adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
        adUnit.addView(adChoicesView, 0);

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Logged under tag fbad just before the ad is bound to the views.
        Log.d("fbad","facebook ad loaded");
        nativeAd.registerViewForInteraction(container, nativeAdMedia, nativeAdIconView, clickableViews);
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

    /**
     * Only one callback is kept; passing null stops both notifications.
     */
    public void setOnAdLoadedListener(AdLoadCallback callback) {
        loadListener = callback;
    }

    public interface AdLoadCallback {
        void onLoaded();

        void onFailed();
    }
}
