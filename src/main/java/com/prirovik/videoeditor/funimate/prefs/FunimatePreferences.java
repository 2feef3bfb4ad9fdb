/*
 * Helper over the app-private SharedPreferences file FunimatePreferences, built on
 * androidannotations' SharedPreferencesHelper. isDeleteClicked returns a boolean field under the
 * key isDeleteClicked that reads false until written.
 */
package com.prirovik.videoeditor.funimate.prefs;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

/**
 * The app's shared preferences, in the androidannotations @SharedPref form.
 */
public class FunimatePreferences extends SharedPreferencesHelper {
    public FunimatePreferences(Context context) {
        super(context.getSharedPreferences("FunimatePreferences", Context.MODE_PRIVATE));
    }

    public BooleanPrefField isDeleteClicked() {
        return booleanField("isDeleteClicked", false);
    }
}
