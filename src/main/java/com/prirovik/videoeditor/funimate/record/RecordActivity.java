/*
 * Runs one music video recording from the camera preview to the preview screen. Music comes from
 * the intent or, when absent on first creation, from the music picker's result. The camera view
 * reports state through onStatusChanged, onRecordingStarted and onRecordingStopped; record taps go
 * through the countdown, except a tap during active recording, which calls resumeRecording(true)
 * at once. After a stop meant for saving, normal speed opens the preview directly. Other speeds
 * run DirectSpeedChanger and, on onSaveFailed, ConvertingSpeedChanger; onFileSaved and onSucceeded
 * open the preview with the reported path, and onFailed shows the camera preview again.
 */
package com.prirovik.videoeditor.funimate.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prirovik.filter.VideoFilter;
import com.prirovik.music.MusicActivity;
import com.prirovik.music.beans.Audio;
import com.prirovik.videoeditor.funimate.R;
import com.prirovik.videoeditor.funimate.StorageUtils;
import com.prirovik.videoeditor.funimate.analytics.FilterTracker;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videoeditor.funimate.base.BaseAppCompatActivity;
import com.prirovik.videoeditor.funimate.helpers.ToastUtils;
import com.prirovik.videoeditor.funimate.preview.PreviewActivity;
import com.prirovik.videoeditor.funimate.record.filters.NullFilter;
import com.prirovik.videoeditor.funimate.record.listener.SpeedChangeListener;
import com.prirovik.videoeditor.funimate.record.listener.RecordCallback;
import com.prirovik.videoeditor.funimate.record.speed.ConvertingSpeedChanger;
import com.prirovik.videoeditor.funimate.record.speed.DirectSpeedChanger;
import com.prirovik.videoeditor.funimate.record.widgets.SpeedyLayout;
import com.prirovik.videoeditor.funimate.record.widgets.SpeedyProgressDialog;
import com.prirovik.videoeditor.funimate.views.CountDownImageView;
import com.prirovik.videoeditor.funimate.views.TimeLapseView;
import com.prirovik.videorecorder.gl.RecorderController;

/**
 * Camera screen of the music video: filtered preview, speed choice, record with pause and resume.
 * The finished file gets the chosen speed and goes with the music to the preview.
 */
public class RecordActivity extends BaseAppCompatActivity implements SpeedChangeListener, RecordCallback,
        RecorderController, CameraListener, FilterAdapter.OnFilterSelectedListener,
        SpeedyLayout.SpeedClickListener, CountDownImageView.CountDownListener, View.OnClickListener {

    private GLCameraView cameraView;
    private View recordButton;
    private View recordStop;
    private View speedyLayout;
    private RecyclerView filterSelect;
    private TimeLapseView timeLapse;
    private CountDownImageView countDown;
    private FilterAdapter filterAdapter;
    /**
     * Created on the first showProgress and reused after that; dismissing it does not clear this
     * field.
     */
    private SpeedyProgressDialog progressDialog;
    private DirectSpeedChanger directSpeedChanger;
    /**
     * Both changers report back to this activity and are released in onDestroy.
     */
    private ConvertingSpeedChanger convertingSpeedChanger;

    /**
     * Chosen music. It is null when neither the intent nor the picker supplied one, in which case
     * startRecording gets true.
     */
    private Audio audio;
    /**
     * Set once per creation and handed to the camera view in open, to the speed changers, and to
     * the preview at normal speed.
     */
    private String outputPath;
    /**
     * Id of the last speed view tapped; the default R.id.norm means no speed change after
     * recording.
     */
    private int speedId = R.id.norm;
    private static final int REQUEST_MUSIC = 1;

    public static void start(Activity activity, Audio audio) {
        Intent intent = new Intent(activity, RecordActivity.class);
        intent.putExtra("MUSIC", audio);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        audio = (Audio) getIntent().getSerializableExtra("MUSIC");
        // Without music given, the music picker comes first; cancelled, the microphone is recorded.
        if (audio == null && savedInstanceState == null) MusicActivity.start(this, REQUEST_MUSIC);
        // A recreated activity gets a new timestamped name.
        outputPath = StorageUtils.getRecordVideoPath(StorageUtils.createTimestampName());

        cameraView = (GLCameraView) findViewById(R.id.camera_view);
        recordButton = findViewById(R.id.record_button);
        recordStop = findViewById(R.id.record_stop);
        speedyLayout = findViewById(R.id.speedy_layout);
        filterSelect = (RecyclerView) findViewById(R.id.filter_select);
        timeLapse = (TimeLapseView) findViewById(R.id.time_lapse);
        countDown = (CountDownImageView) findViewById(R.id.count_down);

        recordButton.setOnClickListener(this);
        recordStop.setOnClickListener(this);
        findViewById(R.id.filter_switch).setOnClickListener(this);
        ((SpeedyLayout) speedyLayout).setClickListener(this);
        countDown.setMax(3);
        countDown.setListener(this);

        filterAdapter = new FilterAdapter(this, NullFilter.INSTANCE);
        filterAdapter.setListener(this);
        filterSelect.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterSelect.setAdapter(filterAdapter);

        directSpeedChanger = new DirectSpeedChanger(this);
        convertingSpeedChanger = new ConvertingSpeedChanger(this);

        cameraView.setCameraViewCallback(this);
        cameraView.setVideoRecorderCallback(this);
        cameraView.setPortrait(true);
        cameraView.setFaceFront(true);
        // The camera starts with NullFilter; later filters arrive through addFilter.
        cameraView.open(new NamedFilter(outputPath, NullFilter.INSTANCE));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves audio null.
        if (requestCode == REQUEST_MUSIC && resultCode == RESULT_OK && data != null) {
            audio = (Audio) data.getSerializableExtra("MUSIC");
        }
    }

    @Override
    protected void onDestroy() {
        // The changers are released before super.onDestroy, and a shown progress dialog is
        // dismissed so its window doesn't outlive the activity.
        directSpeedChanger.release();
        convertingSpeedChanger.release();
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_switch:
                filterSelect.setVisibility(filterSelect.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.record_button:
                // Taps during a countdown are ignored, so a second count can't overlap the first.
                if (countDown.getVisibility() == View.VISIBLE) break;
                if (cameraView.isRecording() && !cameraView.isPaused()) {
                    cameraView.resumeRecording(true);
                    // This timeLapse.pause pairs with timeLapse.resume in onCountdownFinished.
                    timeLapse.pause();
                } else {
                    // The recording starts or goes on after the count.
                    countDown.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.record_stop:
                // The recorder finishes the file when the preview's surface goes; onRecordingStopped follows.
                cameraView.hidePreview();
                break;
        }
    }

    @Override
    public void onCountdownFinished(CountDownImageView view) {
        // After a countdown, a running recording gets resumeRecording(false) and the time-lapse
        // bar resumes; otherwise a new recording starts, given true when there is no music.
        if (cameraView.isRecording()) {
            cameraView.resumeRecording(false);
            timeLapse.resume();
        } else {
            cameraView.startRecording(audio == null);
        }
    }

    @Override
    public void onFilterSelected(VideoFilter filter) {
        cameraView.addFilter(filter);
        // Redraws the filter list after the camera takes the new filter.
        filterAdapter.notifyDataSetChanged();
        FilterTracker.track();
    }

    @Override
    public void onSpeedSelected(View view) {
        // Read only when recording stops; the speed views are hidden while recording, by
        // onStatusChanged.
        speedId = view.getId();
    }

    @Override
    public void onError(Exception e) {
        // Any camera error ends the screen after a toast.
        ToastUtils.showToastResource(R.string.record_camera_error);
        finish();
    }

    /**
     * CameraView passes its paused and recording flags here.
     */
    @Override
    public void onStatusChanged(boolean paused, boolean recording) {
        // Worked cases: recording and not paused selects the button; paused keeps stop visible but
        // unselects the button; not recording hides stop and shows the speed choice.
        recordButton.setSelected(recording && !paused);
        recordStop.setVisibility(recording ? View.VISIBLE : View.GONE);
        speedyLayout.setVisibility(recording ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRecordingStarted() {
        timeLapse.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecordingStopped(boolean forSave) {
        timeLapse.setVisibility(View.GONE);
        // Leaving the screen also ends a recording; the file is then dropped.
        if (isFinishing()) return;
        // A stop not meant for saving shows the failure toast and brings back the camera preview;
        // outputPath is unchanged for the next recording.
        if (!forSave) {
            ToastUtils.showToastResource(R.string.record_process_failed);
            cameraView.showPreview();
            return;
        }
        // Normal speed needs no processing, so the preview opens with the recorded file.
        if (speedId == R.id.norm) {
            openPreview(outputPath);
            return;
        }
        showProgress();
        changeSpeed(false);
    }

    /**
     * Slow speeds stretch the file, fast ones shorten it. The direct changer goes first; when it
     * fails the converting one tries again from an MP4 copy.
     */
    private void changeSpeed(boolean converting) {
        // Worked cases: epic gives rate 3 slower, slow rate 2 slower, lapse rate 3 faster, and any
        // other non-normal id rate 2 faster.
        int rate = speedId == R.id.epic || speedId == R.id.lapse ? 3 : 2;
        boolean slower = speedId == R.id.epic || speedId == R.id.slow;
        if (converting) {
            if (slower) convertingSpeedChanger.decelerate(outputPath, rate);
            else convertingSpeedChanger.accelerate(outputPath, rate);
        } else {
            if (slower) directSpeedChanger.decelerate(outputPath, rate);
            else directSpeedChanger.accelerate(outputPath, rate);
        }
    }

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new SpeedyProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        // Reset to 0 on every show, so a later attempt such as the converting one starts from an
        // empty bar.
        progressDialog.setProgress(0);
        progressDialog.show();
    }

    private void openPreview(String path) {
        if (progressDialog != null) progressDialog.dismiss();
        // FROM_MUSIC_VIDEO is the origin tag that PreviewActivity logs.
        PreviewActivity.start(this, new MyVideo(path, audio), "FROM_MUSIC_VIDEO");
        // Finishing after starting the preview removes the camera screen, so going back from the
        // preview doesn't return here.
        finish();
    }

    @Override
    public void onFileSaved(String filePath) {
        // Opens the preview with the path the speed changer reports, which may differ from
        // outputPath.
        openPreview(filePath);
    }

    @Override
    public void onSaveFailed() {
        // Falls back to the converting changer with the same rate and direction.
        changeSpeed(true);
    }

    @Override
    public void onStarted() {
        // Shows the same reused dialog, reset to zero.
        showProgress();
    }

    @Override
    public void onSucceeded(String path) {
        openPreview(path);
    }

    @Override
    public void onFailed() {
        // The dialog is dismissed but kept for reuse, and the camera preview is shown again.
        if (progressDialog != null) progressDialog.dismiss();
        ToastUtils.showToastResource(R.string.record_process_failed);
        cameraView.showPreview();
    }
}
