/*
 * Opens the app-private SharedPreferences file funimate, a different file from the one
 * FunimatePreferences uses in the prefs package.
 */
package com.prirovik.videoeditor.funimate.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store.
 */
public class FunimatePreferences {
    private final SharedPreferences preferences;

    public FunimatePreferences(Context context) {
        preferences = context.getSharedPreferences("funimate", Context.MODE_PRIVATE);
    }
}
