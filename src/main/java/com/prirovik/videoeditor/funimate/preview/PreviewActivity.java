/*
 * Preview screen started with a MyVideo and an origin tag. onCreate finishes at once without a
 * video; otherwise it wires the back button, a looping VideoView and a grid of share targets, and
 * logs the origin on first creation only. A video whose folder is the record folder plays
 * directly. Any other goes to the presenter's applyAudio, which reports through showLoading and
 * onProcessed, and onVideoSaved then plays the returned video on success or the original on
 * failure. Sharing always uses the current video's path.
 */
package com.prirovik.videoeditor.funimate.preview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.VideoView;

import com.prirovik.share.adapter.ShareGridAdapter;
import com.prirovik.share.manager.ShareTargetManager;
import com.prirovik.share.target.ShareTarget;
import com.prirovik.videoeditor.funimate.R;
import com.prirovik.videoeditor.funimate.StorageUtils;
import com.prirovik.videoeditor.funimate.analytics.PreviewMusicTracker;
import com.prirovik.videoeditor.funimate.analytics.ShareVideoTracker;
import com.prirovik.videoeditor.funimate.analytics.VideoCreatedTracker;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videoeditor.funimate.base.BaseAppCompatActivity;
import com.prirovik.videoeditor.funimate.preview.presenter.PreviewPresenter;
import com.prirovik.videoeditor.funimate.preview.presenter.PreviewPresenterImpl;
import com.prirovik.videoeditor.funimate.preview.view.PreviewView;

import java.io.File;

/**
 * Plays a saved video and shares it to the installed share targets. A video that is not yet in
 * the app folder is saved there first (no audio is added).
 */
public class PreviewActivity extends BaseAppCompatActivity implements PreviewView, AdapterView.OnItemClickListener {
    private static final String EXTRA_VIDEO = "MY_VIDEO";
    private static final String EXTRA_FROM = "FROM";

    private VideoView videoView;
    private ShareGridAdapter shareAdapter;
    private ShareTargetManager shareTargetManager = new ShareTargetManager();
    private PreviewPresenter presenter;
    /**
     * Non-null only while a save is in progress; onResume checks it so playback doesn't start
     * under the dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced by the saved video on success, so playback and sharing use the new file.
     */
    private MyVideo video;

    public static void start(Activity activity, MyVideo video, String from) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtra(EXTRA_VIDEO, video);
        intent.putExtra(EXTRA_FROM, from);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        video = (MyVideo) getIntent().getSerializableExtra(EXTRA_VIDEO);
        // Finishing here leaves the views and the presenter null, which is why the lifecycle
        // methods below check them.
        if (video == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_preview);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPreviewClosed();
            }
        });
        videoView = (VideoView) findViewById(R.id.preview_video_view);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set on each prepare, so it also holds after a new path is loaded.
                mp.setLooping(true);
            }
        });

        GridView shareGrid = (GridView) findViewById(R.id.preview_share_grid);
        shareAdapter = new ShareGridAdapter(this);
        // Targets are read once, when the screen is created.
        shareAdapter.setTargets(shareTargetManager.getAvailableTargets(this));
        shareGrid.setAdapter(shareAdapter);
        shareGrid.setOnItemClickListener(this);

        presenter = new PreviewPresenterImpl(this);
        // Skipped on recreation, so a rotation doesn't log the same video twice.
        if (savedInstanceState == null) {
            String from = getIntent().getStringExtra(EXTRA_FROM);
            VideoCreatedTracker.track(from);
            PreviewMusicTracker.track(from);
        }
        // File.equals compares abstract paths, not canonical ones: for a path a/rec/v.mp4, the
        // parent a/rec matches only if the record dir has exactly that form. A path with no parent
        // gives null and goes to the presenter.
        if (!StorageUtils.getRecordDir().equals(new File(video.getFilePath()).getParentFile())) {
            presenter.applyAudio(video.getAudio(), video);
        } else {
            playVideo();
        }
    }

    private void playVideo() {
        videoView.setVideoPath(video.getFilePath());
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null && progressDialog == null) videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) presenter.release();
        // Dismissed so the dialog's window doesn't outlive the activity.
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShareVideoTracker.track();
        shareTargetManager.shareTo((ShareTarget) shareAdapter.getItem(position), video.getFilePath());
    }

    @Override
    public void showLoading() {
        // Not cancelable, so the user can't dismiss it while the presenter works; each call
        // creates a new dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onProcessed(boolean success, MyVideo video) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so that onResume may restart playback again.
            progressDialog = null;
        }
        onVideoSaved(success, video);
    }

    @Override
    public void onVideoSaved(boolean success, MyVideo video) {
        if (success) {
            this.video = video;
        }
        playVideo();
    }

    @Override
    public void onPreviewClosed() {
        finish();
    }
}
