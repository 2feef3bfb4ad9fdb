/*
 * Hosts the effect editing screen, which previews recorded frames, lets the user hold effects from
 * a horizontal list over the preview and renders the result into a video. onCreate inflates the
 * views, then reads the frames, range, time offset and audio left in the shared RecordingState and
 * passes them to an EffectRecorder. The recorder drives playback and rendering and calls back
 * through EffectRecordView and RecordView. If any of that state is missing, the screen closes
 * before the recorder exists, which is why the lifecycle callbacks check it for null. On destroy
 * the recorder is released, RecordingState is cleared and the recording directory is deleted.
 */
package com.prirovik.videoeditor.funimate.effect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prirovik.music.beans.Audio;
import com.prirovik.videoeditor.funimate.R;
import com.prirovik.videoeditor.funimate.StorageUtils;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videoeditor.funimate.base.BaseAppCompatActivity;
import com.prirovik.videoeditor.funimate.effect.adapter.EffectAdapter;
import com.prirovik.videoeditor.funimate.effect.model.EffectItem;
import com.prirovik.videoeditor.funimate.effect.catalog.EffectCatalog;
import com.prirovik.videoeditor.funimate.effect.catalog.EffectRecorder;
import com.prirovik.videoeditor.funimate.effect.state.RecordingState;
import com.prirovik.videoeditor.funimate.effect.presenter.EffectRecordView;
import com.prirovik.videoeditor.funimate.effect.presenter.RecordView;
import com.prirovik.videoeditor.funimate.effect.widget.EffectSeekBar;
import com.prirovik.videoeditor.funimate.exception.MediaMountedException;
import com.prirovik.videoeditor.funimate.preferences.FunimatePreferences;
import com.prirovik.videoeditor.funimate.preview.PreviewActivity;
import com.prirovik.videoeditor.funimate.record.background.BackgroundHelper;
import com.prirovik.videoeditor.funimate.record.widgets.SpeedyProgressDialog;
import com.prirovik.videoeditor.funimate.widgets.toast.TextToast;
import com.prirovik.videorecorder.bitmaprecorder.mock.MockRecorderView;
import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.VideoFrameFileInfo;
import com.prirovik.zenutilis.FileUtils;
import com.prirovik.zenutilis.log.ErrorReporter;

import java.util.List;

public class EffectActivity extends BaseAppCompatActivity
        implements View.OnClickListener, EffectAdapter.EffectItemListener,
        EffectRecordView, RecordView {

    private TextView doneButton;
    private MockRecorderView recorderView;
    private EffectSeekBar seekBar;
    private ImageView playButton;
    private RecyclerView effectList;
    private FunimatePreferences preferences;
    private EffectCatalog effectCatalog;
    private EffectAdapter effectAdapter;
    private SpeedyProgressDialog progressDialog;
    private EffectRecorder recordPresenter;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupUi();
    }

    private void setupUi() {
        // The views must exist first, because initData wires the adapter into effectList and the
        // recorder into seekBar.
        initViews();
        initData();
    }

    private void initViews() {
        setContentView(R.layout.activity_effect);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        doneButton = (TextView) findViewById(R.id.done);
        doneButton.setOnClickListener(this);
        recorderView = (MockRecorderView) findViewById(R.id.mock_recorder_view);
        recorderView.setOnClickListener(this);
        playButton = (ImageView) findViewById(R.id.play);
        seekBar = (EffectSeekBar) findViewById(R.id.effect_seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. Progress set from code, as in onPreviewProgress and
                // restartPreview, also fires this callback with fromUser false and must not feed
                // back into seekTo.
                if (fromUser) {
                    recordPresenter.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        effectList = (RecyclerView) findViewById(R.id.effect_list);
        effectList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    private void initData() {
        preferences = new FunimatePreferences(this);
        // setup adapter
        effectAdapter = new EffectAdapter(this);
        effectAdapter.setListener(this);
        effectList.setAdapter(effectAdapter);
        effectCatalog = new EffectCatalog(this);
        // The list comes from the static catalog, not from the effectCatalog instance created just
        // above.
        List<EffectItem> effectItems = EffectCatalog.getEffects();
        effectAdapter.setEffects(effectItems);
        // setup preview
        final int start = RecordingState.getInstance().getStart();
        // Each piece of recording state is checked in turn. A start, end or offset of zero or
        // less, or an empty frame list, closes the screen without creating recordPresenter.
        if (start <= 0) {
            finish();
            return;
        }
        final int end = RecordingState.getInstance().getEnd();
        if (end <= 0) {
            finish();
            return;
        }
        final long timeOffset = RecordingState.getInstance().getTimeOffset();
        if (timeOffset <= 0) {
            finish();
            return;
        }
        List<VideoFrameFileInfo> frames = RecordingState.getInstance().getFrames();
        if (frames == null || frames.size() <= 0) {
            finish();
            return;
        }
        // Audio is passed on without a check, unlike the other values.
        Audio audio = RecordingState.getInstance().getAudio();
        recordPresenter = new EffectRecorder(this, start, end, timeOffset, frames, audio);
        seekBar.setRecordPresenter(recordPresenter);
        // restartPreview leaves the preview paused with the play button showing.
        restartPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // recordPresenter is null when initData returned early.
        if (recordPresenter != null) {
            recordPresenter.pause();
        }
    }

    @Override
    public MockRecorderView getPreviewView() {
        return recorderView;
    }

    @Override
    public void onEffectProgress(final int progress) {
        // The update is posted to the UI thread, so this callback may be made from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgressAndRefresh(progress);
            }
        });
    }

    @Override
    public void refreshProgress() {
        // Sends the seek bar's current value back through onEffectProgress so the bar redraws
        // through setProgressAndRefresh on the UI thread.
        onEffectProgress(seekBar.getProgress());
    }

    @Override
    public void onPreviewProgress(int position) {
        // Set directly, unlike onEffectProgress; because fromUser is false, the seek listener does
        // not seek again.
        seekBar.setProgress(position);
    }

    @Override
    public void restartPreview() {
        // Starts the preview and pauses it at once, so it waits with the play button visible until
        // a tap resumes it. The seek bar is then synced to the recorder's position.
        recordPresenter.startPreview();
        recordPresenter.pause();
        playButton.setVisibility(View.VISIBLE);
        seekBar.setProgress(recordPresenter.getPosition());
    }

    @Override
    public void setPlayButtonVisibility(int visibility) {
        playButton.setVisibility(visibility);
    }

    @Override
    public void onRecordStarted() {
        // Any earlier dialog is dismissed before a new one is created at 0, so only one shows at a
        // time.
        dismissProgressDialog();
        showProgressDialog();
    }

    private void dismissProgressDialog() {
        // The isFinishing check avoids touching a dialog while its activity is closing.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        if (!isFinishing()) {
            // The dialog is not cancelable, so it stays until onVideoRendered or onRecordFailed
            // dismisses it.
            progressDialog = new SpeedyProgressDialog(this);
            progressDialog.setProgress(0);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public void onVideoRendered(MyVideo video) {
        dismissProgressDialog();
        // The video is handed on with the FROM_EFFECT_VIDEO tag, and this screen is not finished
        // here, so it stays on the back stack.
        PreviewActivity.start(this, video, "FROM_EFFECT_VIDEO");
    }

    @Override
    public void onRecordFailed() {
        dismissProgressDialog();
        TextToast.showTextById(R.string.effect_record_failure);
    }


    @Override
    public void onRecordProgress(int percent) {
        // The render progress is shown in the dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setProgress(percent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.done:
                // Done hands control to the recorder, and the dialog callbacks above show its
                // progress and result.
                recordPresenter.startRecording();
                break;
            case R.id.mock_recorder_view:
                // While the preview runs, a tap toggles pause and resume; otherwise a tap restarts
                // it.
                if (recordPresenter.isPreviewRunning()) {
                    if (recordPresenter.isPaused()) {
                        recordPresenter.resume();
                    } else {
                        recordPresenter.pause();
                    }
                } else {
                    restartPreview();
                }
                break;
        }
    }

    @Override
    public void onEffectSelected(int position) {
        // A long press on an adapter item applies that effect, and a release calls onEffectStopped
        // to remove it.
        EffectItem effectItem = effectAdapter.getEffect(position);
        recordPresenter.applyEffect(effectItem);
    }

    @Override
    public void onEffectStopped() {
        recordPresenter.removeEffect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recordPresenter != null) {
            recordPresenter.release();
        }
        // Clears the shared recording state this screen read in initData, then removes the
        // temporary files.
        RecordingState.getInstance().reset();
        deleteTempFiles();
    }

    /**
     * Deletes the temporary recording files in the background.
     */
    private void deleteTempFiles() {
        // The directory is deleted off the main thread; if storage is not mounted, the failure is
        // only logged.
        BackgroundHelper.postToBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtils.deleteRecursively(StorageUtils.getRecordSubDir(null).getAbsolutePath(), false);
                } catch (MediaMountedException e) {
                    ErrorReporter.logError(e);
                }
            }
        });
    }

    /**
     * Takes no extras, because the screen reads everything from RecordingState, which must be
     * filled before this call.
     */
    public static void start(Context context) {
        Intent videoEffectIntent = new Intent(context, EffectActivity.class);
        context.startActivity(videoEffectIntent);
    }
}
