/*
 * Base activity that wraps the context with Calligraphy so the default font applies. It listens
 * for the admob broadcast action through an AdReceiver from onCreate to onDestroy, and setAdState
 * stores the value in adState for subclasses.
 */
package com.prirovik.videoeditor.funimate.base;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.prirovik.videoeditor.funimate.receiver.AdReceiver;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of the app's screens: the default font, and the interstitial ad state that
 * InterstitialAdManager broadcasts.
 */
public class BaseAppCompatActivity extends AppCompatActivity {
    private final AdReceiver adReceiver = new AdReceiver();
    protected int adState;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("com.prirovik.videoeditor.funimate.admob");
        // From API 33 the exported flag can be passed; RECEIVER_NOT_EXPORTED keeps other apps from
        // sending to this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(adReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(adReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so subclasses must call super.onCreate.
        unregisterReceiver(adReceiver);
        super.onDestroy();
    }

    public void setAdState(int state) {
        adState = state;
    }
}
