/*
 * Trim screen for one video passed in the intent. Loading checks the video file, builds a
 * thumbnail if its path is empty, shows it blurred as background and sets the trim range to at
 * most MAX_DURATION seconds. VideoTrimView reports the range as fractions of the clip length,
 * which become seconds pushed to the player; music can be picked from MusicActivity. Next extracts
 * frames for the range into a fresh folder, writes frames and audio to the RecordingState
 * singleton and opens EffectActivity, extracting the clip's own audio on the background thread
 * when no music was chosen.
 */
package com.prirovik.videoeditor.funimate.trim;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirovik.http.beans.TypedData;
import com.prirovik.music.MusicActivity;
import com.prirovik.music.beans.Audio;
import com.prirovik.player.VideoPlayer;
import com.prirovik.player.listener.PlaybackListener;
import com.prirovik.player.view.PlayView;
import com.prirovik.videoeditor.funimate.R;
import com.prirovik.videoeditor.funimate.StorageUtils;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videoeditor.funimate.base.BaseAppCompatActivity;
import com.prirovik.videoeditor.funimate.effect.EffectActivity;
import com.prirovik.videoeditor.funimate.effect.state.RecordingState;
import com.prirovik.videoeditor.funimate.helpers.ToastUtils;
import com.prirovik.videoeditor.funimate.record.background.BackgroundHelper;
import com.prirovik.videoeditor.funimate.record.widgets.SpeedyProgressDialog;
import com.prirovik.videoeditor.funimate.trim.blur.BlurUtils;
import com.prirovik.videoeditor.funimate.trim.widgets.VideoTrimView;
import com.prirovik.videoeditor.funimate.trim.widgets.VideoTrimView_;
import com.prirovik.videoeditor.funimate.widgets.toast.TextToast;
import com.prirovik.videorecorder.bitmaprecorder.helper.VideoFrameProcessor;
import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.VideoFrameFileInfo;
import com.prirovik.zenutilis.FileUtils;
import com.prirovik.zenutilis.log.ErrorReporter;
import com.brilano.video.medialib.MediaApi;
import com.brilano.video.medialib.MediaInfo;
import com.brilano.video.medialib.MediaUtils;
import com.brilano.video.medialib.Mp4Convertor;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrimActivity extends BaseAppCompatActivity implements View.OnClickListener, VideoTrimView.OnTrimChangedListener {

    private ImageView backButton;
    private TextView nextButton;
    private RelativeLayout mainBackground;
    private PlayView playView;
    private ImageView playButton;
    private ImageView musicButton;
    private TextView musicTitle;
    private TextView durationText;
    private VideoTrimView_ trimView;

    private MyVideo myVideo;
    private Audio selectedMusic;
    private MediaApi mediaApi;
    private MediaInfo mediaInfo;
    /**
     * Trim range in seconds within the source; set by loadVideo and the trim callbacks, and read
     * by playback, frame export and audio extraction.
     */
    private double startSeconds;
    private double endSeconds;

    private VideoPlayer player;
    private SpeedyProgressDialog progressDialog;

    /**
     * Results of frame export, held until openEffectActivity copies them into RecordingState.
     */
    private int frameWidth;
    private int frameHeight;
    private long frameDuration;
    private List<VideoFrameFileInfo> frameInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Views must exist first, because loadVideo writes to the background, trim view and duration
     * text.
     */
    private void init() {
        initViews();
        loadVideo();
    }

    private void initViews() {
        setContentView(R.layout.activity_trim);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        nextButton = (TextView) findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        mainBackground = (RelativeLayout) findViewById(R.id.main_bg);
        playView = (PlayView) findViewById(R.id.play_view);
        playView.setOnClickListener(this);
        playButton = (ImageView) findViewById(R.id.play);
        musicButton = (ImageView) findViewById(R.id.music);
        musicButton.setOnClickListener(this);
        musicTitle = (TextView) findViewById(R.id.music_title);
        durationText = (TextView) findViewById(R.id.durationText);
        trimView = (VideoTrimView_) findViewById(R.id.video_interception);
        trimView.setOnChangedListener(this);
    }

    private void loadVideo() {
        final Intent intent = getIntent();
        // Every failure path finishes the activity; only the missing-extra and missing-file cases
        // show a toast.
        if (intent == null) {
            finish();
            return;
        }
        Serializable mv = intent.getSerializableExtra(MYVIDEO);
        if (mv == null) {
            TextToast.showTextById(R.string.video_not_used);
            finish();
            return;
        }
        myVideo = (MyVideo) mv;
        if (!new File(myVideo.getFilePath()).exists()) {
            TextToast.showTextById(R.string.video_not_used);
            finish();
            return;
        }
        mediaApi = new MediaApi();
        // A 640x640 thumbnail is generated when the thumbnail path is empty.
        if (TextUtils.isEmpty(myVideo.getThumbnailPath())) {
            myVideo.setThumbnailPath(StorageUtils.getRecordThumbPath(myVideo.getFilePath()));
            MediaUtils.createThumbnail(myVideo.getFilePath(), myVideo.getThumbnailPath(), 640, 640);
        }
        try {
            // Any failure in decoding or blurring is swallowed, leaving the layout's own
            // background.
            Bitmap coverBitmap = FileUtils.decodeSampledBitmap(myVideo.getThumbnailPath(), 640, 640, Bitmap.Config.ARGB_8888);
            if (coverBitmap != null) {
                Bitmap blurred = BlurUtils.blur(this, coverBitmap, 20.0F);
                mainBackground.setBackground(new BitmapDrawable(blurred));
            }
        } catch (Exception ignored) {
        }
        // If no media info is returned, startSeconds and endSeconds stay 0, so confirmTrim later
        // rejects the range.
        mediaInfo = mediaApi.getMediaInfo(myVideo.getFilePath());
        if (mediaInfo != null) {
            trimView.setDuration(mediaInfo.getDuration());
            startSeconds = 0;
            // Example: a 45.7 s clip gets end 30 and shows TOTAL: 30S; a 12.4 s clip keeps end
            // 12.4 and shows 12S after truncation.
            if (mediaInfo.getDuration() > MAX_DURATION) {
                endSeconds = MAX_DURATION;
            } else {
                endSeconds = mediaInfo.getDuration();
            }
            updateDurationText(mediaInfo.getDuration() > MAX_DURATION ? MAX_DURATION : (int) mediaInfo.getDuration());
        }
    }

    private void updateDurationText(int duration) {
        durationText.setText(String.format("TOTAL: %dS", duration));
    }

    /**
     * Creates and prepares the player only once, but re-registers listeners and re-applies music
     * and range on every call, then starts playing; always returns true.
     */
    private boolean startPlayback() {
        playButton.setVisibility(View.GONE);
        if (player == null) {
            player = new VideoPlayer();
            player.prepare(playView, myVideo.getFilePath());
        }
        if (selectedMusic != null) {
            player.setAudioPath(selectedMusic.getDownloadPath());
        }
        // Player callbacks switch to the UI thread with runOnUiThread before touching the play
        // button.
        player.setPlaybackListener(new PlaybackListener() {
            @Override
            public void onProgress(final int currentPosition) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playButton.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onCompletion() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playButton.setVisibility(View.VISIBLE);
                        if (player != null) {
                            // Rewinds via seekToStart so the next tap plays again from the
                            // beginning.
                            player.seekToStart();
                        }
                    }
                });
            }
        });
        // Playback is held back while the export progress dialog is showing.
        player.setPlayCondition(new VideoPlayer.PlayCondition() {
            @Override
            public boolean canPlay() {
                return !(progressDialog != null && progressDialog.isShowing());
            }
        });
        player.setStartTime(startSeconds);
        player.setEndTime(endSeconds);
        player.play();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next:
                confirmTrim();
                break;
            case R.id.play_view:
                // The play button's visibility is the play state: visible means paused, so a tap
                // resumes, otherwise it pauses.
                if (playButton.getVisibility() == View.VISIBLE) {
                    playVideo();
                } else {
                    pauseVideo();
                }
                break;
            case R.id.music:
                pauseVideo();
                // Request code 1 is the one onActivityResult handles to accept the chosen music.
                MusicActivity.start(this, 1);
                break;
            default:
                break;
        }
    }

    private void playVideo() {
        playButton.setVisibility(View.GONE);
        if (player != null) {
            player.resume();
        } else {
            startPlayback();
        }
    }

    private void pauseVideo() {
        playButton.setVisibility(View.VISIBLE);
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here keeps the video silent while another screen, such as music selection, is in
        // front.
        pauseVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so playback begins automatically on first display;
        // during export it is skipped.
        if (!(progressDialog != null && progressDialog.isShowing())) {
            startPlayback();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, keeping the current music.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                Audio audio = (Audio) data.getSerializableExtra(MUSIC);
                if (audio != null) {
                    // Music is accepted only when its downloaded file exists; otherwise the
                    // earlier choice stays.
                    if (!new File(audio.getDownloadPath()).exists()) {
                        return;
                    }
                    selectedMusic = audio;
                    musicTitle.setText(selectedMusic.getTitle());
                }
                break;
        }
    }

    @Override
    public void onRangeChanged(double start, double end) {
        pauseVideo();
        // Fractions become seconds: with a 60 s clip, start 0.25 and end 0.6 give 15.0 and 36.0,
        // shown as TOTAL: 21S. Only the start time is pushed to the player here.
        startSeconds = start * mediaInfo.getDuration();
        endSeconds = end * mediaInfo.getDuration();
        if (player != null) {
            player.setStartTime(startSeconds);
        }
        updateDurationText((int) (endSeconds - startSeconds));
    }

    @Override
    public void onRangeUpdated(double start, double end) {
        pauseVideo();
        // Mirrors onRangeChanged, except that only the end time is pushed to the player.
        startSeconds = start * mediaInfo.getDuration();
        endSeconds = end * mediaInfo.getDuration();
        if (player != null) {
            player.setEndTime(endSeconds);
        }
        updateDurationText((int) (endSeconds - startSeconds));
    }

    @Override
    public boolean isRangeAllowed(double start, double end) {
        // Uses locals so the check leaves the stored range untouched; truncation lets 30.9 s pass,
        // since (int) 30.9 is 30.
        double startSeconds = start * mediaInfo.getDuration();
        double endSeconds = end * mediaInfo.getDuration();
        return ((int) (endSeconds - startSeconds)) <= MAX_DURATION;
    }

    @Override
    public int getMaxDuration() {
        // Reports the current range length truncated to whole seconds, not the MAX_DURATION cap.
        return (int) (endSeconds - startSeconds);
    }

    private static final String MYVIDEO = "MY_VIDEO";
    private static final String MUSIC = "MUSIC";
    /**
     * Upper bound, in seconds, on the trimmed length and on the initial range.
     */
    private static final int MAX_DURATION = 30;

    public static void start(Activity context, MyVideo myVideo, int requestCode) {
        Intent intent = new Intent(context, TrimActivity.class);
        intent.putExtra(MYVIDEO, myVideo);
        context.startActivityForResult(intent, requestCode);
    }

    public void confirmTrim() {
        pauseVideo();
        // Ranges under one second truncate to 0 and are rejected, e.g. 0.8 s.
        if (((int) (endSeconds - startSeconds)) <= 0) {
            ToastUtils.showToastResource(R.string.trim_video_duration_error);
            return;
        }
        exportTrimmedVideo();
    }

    private void exportTrimmedVideo() {
        // An older dialog is dismissed before a new one is shown; showProgress skips creation
        // while finishing, so the dialog may be absent here.
        dismissProgress();
        showProgress();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setProgress(0);
        }
        VideoFrameProcessor processor = new VideoFrameProcessor();
        processor.setCallback(new VideoFrameProcessor.ProcessCallback() {
            @Override
            public void onError(Exception error) {
                dismissProgress();
                TextToast.showTextById(R.string.effect_video_process_failure);
                ErrorReporter.logError(error);
            }

            @Override
            public void onProgress(double progress) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    // Fraction to percent with a cap: 1.02 gives 102, shown as 100%.
                    int iProgress = (int) (progress * 100);
                    if (iProgress > 100) {
                        iProgress = 100;
                    }
                    progressDialog.setProgress(iProgress);
                }
            }

            @Override
            public void onComplete(int width, int height, long timeOffset, List<VideoFrameFileInfo> frames) {
                // Export results are kept in fields; chosen music leads straight to the effect
                // screen, otherwise the clip's audio is extracted first.
                frameWidth = width;
                frameHeight = height;
                frameDuration = timeOffset;
                frameInfos = frames;
                if (selectedMusic != null) {
                    openEffectActivity();
                } else {
                    prepareAudioAndOpenEffect();
                }
            }
        });
        File videoFrames = new File(getFilesDir(), "frames");
        if (!videoFrames.exists()) {
            videoFrames.mkdirs();
        }
        // Called on the frames folder before a new subfolder named by the current time is made, so
        // each export writes into its own folder.
        FileUtils.deleteRecursively(videoFrames.getAbsolutePath(), false);
        File outputDir = new File(videoFrames, String.valueOf(System.currentTimeMillis()));
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        List<VideoFrameProcessor.VideoClip> clips = new ArrayList<>();
        // One clip covering the range as start offset and length in seconds; a 15.0 to 36.0 range
        // gives offset 15.0 and length 21.0.
        clips.add(new VideoFrameProcessor.VideoClip(myVideo.getFilePath(), startSeconds, endSeconds - startSeconds));
        processor.startProcessing(clips, outputDir.getAbsolutePath(), 640, 3);
    }

    private void dismissProgress() {
        // Dismisses only a showing dialog while the activity is not finishing; a failure is
        // logged, not thrown.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                ErrorReporter.logError(e);
            }
        }
    }

    private void showProgress() {
        if (!isFinishing()) {
            progressDialog = new SpeedyProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    private void openEffectActivity() {
        dismissProgress();
        // Frame data and audio go to the RecordingState singleton before EffectActivity starts;
        // selectedMusic is still null when no music was chosen and no audio was extracted.
        RecordingState.getInstance().setStart(frameWidth);
        RecordingState.getInstance().setEnd(frameHeight);
        RecordingState.getInstance().setTimeOffset(frameDuration);
        RecordingState.getInstance().setFrames(frameInfos);
        RecordingState.getInstance().setAudio(selectedMusic);
        EffectActivity.start(this);
    }

    // Without chosen music, the trimmed clip's own audio track is extracted and used.
    private void prepareAudioAndOpenEffect() {
        // Runs on BackgroundHelper's shared thread, so openEffectActivity is called from there;
        // any failure is logged and the effect screen still opens, with whatever music is set.
        BackgroundHelper.postToBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediaInfo != null && mediaInfo.hasAudio()) {
                        // A timestamp-named .mp4 in the audio folder receives the extracted track.
                        String audioPath = StorageUtils.getAudioDir() + "/" +
                                StorageUtils.createTimestampName() + ".mp4";
                        Mp4Convertor mp4Convertor = new Mp4Convertor();
                        // Passed the same start and length as the frame clip, so the audio covers
                        // the trimmed range.
                        mp4Convertor.convert(myVideo.getFilePath(), audioPath, startSeconds, endSeconds - startSeconds);
                        // The new Audio is marked as a local file whose uri and download path are
                        // both the extracted file.
                        selectedMusic = new Audio();
                        TypedData audioFile = new TypedData();
                        audioFile.setType("type.local");
                        audioFile.setUri(audioPath);
                        selectedMusic.setAudioFile(audioFile);
                        selectedMusic.setDownloadPath(audioPath);
                        openEffectActivity();
                    } else {
                        // Without media info or an audio track, the effect screen opens with
                        // selectedMusic left null.
                        openEffectActivity();
                    }
                } catch (Exception e) {
                    ErrorReporter.logError(e);
                    openEffectActivity();
                }
            }
        });
    }
}
