/*
 * Shows the loading layout for the intent's "duration" extra in milliseconds, or 1000 when the
 * extra is absent. It then finishes itself and asks AdmobController to show its loaded
 * interstitials, and Back is ignored meanwhile.
 */
package com.prirovik.zenad.ad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.prirovik.zenad.AdResourceIds;

public class LoadingAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AdResourceIds.LayoutIds.loading_ad_activity);
        if (getIntent() == null) {
            finish();
            return;
        }
        long duration = getIntent().getLongExtra("duration", 1000);
        // The no-argument Handler binds to the main thread's looper here, so the runnable runs on
        // the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                AdmobController.getInstance().showAd();
            }
        }, duration);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the loading screen is shown.
    }
}
