/*
 * Shows a full-screen splash layout for 1.5 seconds, then replaces itself with MainActivity.
 */
package com.prirovik.videoeditor.funimate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.prirovik.videoeditor.funimate.base.BaseAppCompatActivity;
import com.prirovik.videoeditor.funimate.main.MainActivity;

public class SplashActivity extends BaseAppCompatActivity {
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // The delay is in milliseconds, and the runnable runs on the thread whose looper the
        // handler captured when the activity was created.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openMain();
            }
        }, 1500);
    }

    private void openMain() {
        // Calling finish before startActivity removes the splash from the back stack, so pressing
        // Back in MainActivity does not return here.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending runnable if the splash closes early, so MainActivity is not launched
        // after the user has left.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
