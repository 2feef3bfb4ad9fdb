/*
 * Video picker activity that applies Calligraphy to its context, can be launched for a result, and
 * offers a static setup of the shared media settings.
 */
package com.prirovik.videoeditor.funimate.videos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prirovik.videoeditor.funimate.R;
import com.prirovik.videos.VideosActivity;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FunimateVideosActivity extends VideosActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping before the superclass stores the context lets Calligraphy apply its fonts to
        // the views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, FunimateVideosActivity.class);
        // The picked result returns to the caller's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sets static values seen by every later user of MediaSettings: the album name from
     * app_folder, filtering turned on, and eight colors read from resources and passed in order to
     * setSelectedIds.
     */
    public static void initVideoSettings(Context context) {
        com.prirovik.videos.f.MediaSettings.setAlbumName(context.getString(R.string.app_folder));
        com.prirovik.videos.f.MediaSettings.setFilterEnabled(true);
        ArrayList  < Integer > colorSettings = new ArrayList<Integer>();
        colorSettings.add(context.getResources().getColor(R.color.music_title_bar_colorsText1));
        colorSettings.add(context.getResources().getColor(R.color.music_title_bar_colorsText2));
        colorSettings.add(context.getResources().getColor(R.color.music_title_bar_colorsText3));
        colorSettings.add(context.getResources().getColor(R.color.music_title_bar_colorsText4));
        colorSettings.add(context.getResources().getColor(R.color.music_title_bar_colorsText5));
        colorSettings.add(context.getResources().getColor(R.color.music_title_bar_colorsText6));
        colorSettings.add(context.getResources().getColor(R.color.music_title_bar_colorsText7));
        colorSettings.add(context.getResources().getColor(R.color.music_title_bar_colorsText8));
        com.prirovik.videos.f.MediaSettings.setSelectedIds(colorSettings);
    }
}
