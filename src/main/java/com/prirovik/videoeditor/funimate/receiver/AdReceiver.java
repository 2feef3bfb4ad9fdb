/*
 * Passes the integer ad state from the broadcast's extra to the activity it runs in; a missing
 * extra gives 0.
 */
package com.prirovik.videoeditor.funimate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prirovik.videoeditor.funimate.base.BaseAppCompatActivity;

public class AdReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            return;
        }

        // The receiving context must be a BaseAppCompatActivity, or this cast throws
        // ClassCastException.
        BaseAppCompatActivity activity = (BaseAppCompatActivity)context;
        int state = intent.getIntExtra("com.prirovik.videoeditor.funimate.admob", 0);
        activity.setAdState(state);
    }
}
