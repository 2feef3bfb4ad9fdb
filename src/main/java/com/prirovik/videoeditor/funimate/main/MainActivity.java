/*
 * Home screen with two buttons, each logged to analytics before it acts. Effects opens the video
 * list for a result; an OK result with data has its VIDEO_PATH extra wrapped in a MyVideo with no
 * audio and passed to TrimActivity. Music video opens RecordActivity with no audio, which then
 * opens the music picker first.
 */
package com.prirovik.videoeditor.funimate.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prirovik.videoeditor.funimate.R;
import com.prirovik.videoeditor.funimate.analytics.MainFuncTracker;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videoeditor.funimate.base.BaseAppCompatActivity;
import com.prirovik.videoeditor.funimate.record.RecordActivity;
import com.prirovik.videoeditor.funimate.trim.TrimActivity;
import com.prirovik.videoeditor.funimate.videos.FunimateVideosActivity;

/**
 * Home screen with the app's two functions: "Effects" (pick a video, trim it, add effects) and
 * "Music video" (record with the camera).
 */
public class MainActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private static final int REQUEST_PICK_VIDEO = 1;
    /**
     * Request code handed to TrimActivity.start; onActivityResult here acts only on
     * REQUEST_PICK_VIDEO.
     */
    private static final int REQUEST_TRIM = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.effects).setOnClickListener(this);
        findViewById(R.id.music_video).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.effects:
                MainFuncTracker.trackEffectsClick();
                FunimateVideosActivity.startForResult(this, REQUEST_PICK_VIDEO);
                break;
            case R.id.music_video:
                MainFuncTracker.trackMusicVideoClick();
                RecordActivity.start(this, null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result Intent ends the flow on this screen.
        if (requestCode == REQUEST_PICK_VIDEO && resultCode == RESULT_OK && data != null) {
            // No audio is set here; trimming starts from the bare file path.
            String path = data.getStringExtra("VIDEO_PATH");
            TrimActivity.start(this, new MyVideo(path, null), REQUEST_TRIM);
        }
    }
}
