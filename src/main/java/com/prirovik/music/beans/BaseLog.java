/*
 * Captures a snapshot of app and device identity when it is constructed, so every log record built
 * from it carries the same common fields. The values come from MusicConfig, string resources, the
 * current configuration locale and android.os.Build. The getters only read them back, and
 * Serializable lets the whole snapshot be serialized as one unit.
 */
package com.prirovik.music.beans;

import android.content.Context;

import com.prirovik.music.R;
import com.prirovik.music.network.MusicConfig;

import java.io.Serializable;

public class BaseLog implements Serializable{
    private String g_userid;
    private boolean g_prod;
    private String g_version;
    private String g_app;
    private String g_language;
    private String g_platform;
    private String g_country;
    private String g_channel;
    private String g_model;
    private int g_apilevel;

    public BaseLog() {
        // MusicConfig must already hold a Context before any BaseLog is created, because the
        // resource and locale lookups below dereference it.
        Context context = MusicConfig.getContext();
        g_userid = MusicConfig.getUserId();
        // g_prod is the inverse of the debug flag: a debug build records false and any other build
        // records true.
        g_prod = MusicConfig.isDebug() ? false : true;
        g_version = MusicConfig.getVersion();
        g_app = context.getResources().getString(R.string.app_name);
        // Language and country are read once here, so a later locale change does not alter an
        // instance that already exists.
        g_language = context.getResources().getConfiguration().locale.getLanguage();
        g_platform = context.getResources().getString(R.string.platform);
        g_country = context.getResources().getConfiguration().locale.getCountry();
        g_channel = context.getResources().getString(R.string.channel_google_play);
        g_model = android.os.Build.MODEL;
        g_apilevel = android.os.Build.VERSION.SDK_INT;
    }

    public boolean isG_prod() {
        return g_prod;
    }

    public String getG_userid() {
        return g_userid;
    }

    public String getG_platform() {
        return g_platform;
    }

    public String getG_version() {
        return g_version;
    }

    public String getG_country() {
        return g_country;
    }

    public String getG_language() {
        return g_language;
    }

    public String getG_app() {
        return g_app;
    }

    public String getG_channel() {
        return g_channel;
    }

    public String getG_model() {
        return g_model;
    }

    public int getG_apilevel() {
        return g_apilevel;
    }
}
