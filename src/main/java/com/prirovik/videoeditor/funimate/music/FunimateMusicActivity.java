/*
 * A MusicActivity whose static configure sets up the shared MusicConfig for this app: the
 * application, API host, app version name, eight title bar colours, coloured titles and dubs. It
 * reads every value from the given Context, passes the application context to init, and keeps no
 * state of its own.
 */
package com.prirovik.videoeditor.funimate.music;

import android.app.Application;
import android.content.Context;

import com.prirovik.music.MusicActivity;
import com.prirovik.music.network.MusicConfig;
import com.prirovik.videoeditor.funimate.R;

import java.util.ArrayList;

/**
 * Music picker preconfigured for this app.
 */
public class FunimateMusicActivity extends MusicActivity {

    /**
     * Sets up the music module; the API host is the string resource music_api_host, or the system
     * property music.api.host when set.
     */
    public static void configure(Context context) {
        String version = null;
        // If the package lookup fails, the stack trace is printed and version stays null for init.
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The resource string is read on every call, even when the system property overrides it.
        String apiHost = System.getProperty("music.api.host", context.getString(R.string.music_api_host));
        MusicConfig.init((Application) context.getApplicationContext(), null, null, apiHost, version, false);
        // Colours are added in order from 1 to 8, and the list keeps that order for MusicConfig.
        ArrayList<Integer> colorSettings = new ArrayList<Integer>();
        colorSettings.add(context.getResources().getColor(R.color.music_title_bar_colorsText1));
        colorSettings.add(context.getResources().getColor(R.color.music_title_bar_colorsText2));
        colorSettings.add(context.getResources().getColor(R.color.music_title_bar_colorsText3));
        colorSettings.add(context.getResources().getColor(R.color.music_title_bar_colorsText4));
        colorSettings.add(context.getResources().getColor(R.color.music_title_bar_colorsText5));
        colorSettings.add(context.getResources().getColor(R.color.music_title_bar_colorsText6));
        colorSettings.add(context.getResources().getColor(R.color.music_title_bar_colorsText7));
        colorSettings.add(context.getResources().getColor(R.color.music_title_bar_colorsText8));
        MusicConfig.setTitleColors(colorSettings);
        MusicConfig.setTitleColorEnabled(true);
        MusicConfig.setDubsEnabled(true);
    }
}
