/*
 * Runs an effect session over a list of decoded video frames, with optional background audio that
 * loops. A preview recorder and a final BitmapRecorder each send their frames through a
 * LayeredFrameRecorder into one shared EffectSequencer, which holds the timed effects the user
 * adds. Starting either recorder releases both existing ones first, so only one is alive at a
 * time. applyEffect opens an effect at the current preview time and removeEffect closes it, and
 * progress callbacks report the open span to the view. A recording that succeeds with audio is
 * passed to the saver, which was built with this object as its PreviewView, and onVideoSaved
 * handles the saved result.
 */
package com.prirovik.videoeditor.funimate.effect.catalog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.prirovik.music.beans.Audio;
import com.prirovik.music.player.FilePlayer;
import com.prirovik.music.player.PlayerListenerAdapter;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videoeditor.funimate.effect.EffectActivity;
import com.prirovik.videoeditor.funimate.effect.model.EffectItem;
import com.prirovik.videoeditor.funimate.effect.presenter.RecordView;
import com.prirovik.videoeditor.funimate.effect.state.EffectHelper;
import com.prirovik.videoeditor.funimate.helpers.FileUtils;
import com.prirovik.videoeditor.funimate.preview.view.PreviewView;
import com.prirovik.videoeditor.funimate.preview.presenter.PreviewPresenterImpl;
import com.prirovik.videorecorder.bitmaprecorder.BitmapRecorder;
import com.prirovik.videorecorder.bitmaprecorder.FrameWriter;
import com.prirovik.videorecorder.bitmaprecorder.cache.FrameCache;
import com.prirovik.videorecorder.bitmaprecorder.frame.LayeredFrameRecorder;
import com.prirovik.videorecorder.bitmaprecorder.mock.CachedMockRecorder;
import com.prirovik.videorecorder.bitmaprecorder.mock.MockRecorder;
import com.prirovik.videorecorder.bitmaprecorder.processor.EffectSequencer;
import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.SequenceFrameDecoder;
import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.TimedEffect;
import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.VideoFrameFileInfo;
import com.prirovik.videorecorder.gl.FrameListener;

import java.util.ArrayList;
import java.util.List;

public class EffectRecorder implements PreviewView {
    private PreviewPresenterImpl videoSaver;
    /**
     * Created once, by the first attachFrameProcessor call, and then reused, so effects added
     * during preview also shape later previews and the recording.
     */
    private EffectSequencer frameProcessor;
    private FrameCache bitmapCache;
    private FilePlayer audioPlayer;
    private List<VideoFrameFileInfo> frames;
    private RecordView view;
    /**
     * The constructor's duration divided by 1000 and truncated, so 12500 becomes 12. It is also
     * the provisional end of every newly applied effect.
     */
    private int durationSeconds;
    private boolean paused;
    /**
     * Stays true from seekTo until the next pause or resume, which both clear it.
     */
    private boolean seeking;
    private MockRecorder previewRecorder;
    private BitmapRecorder recorder;
    /**
     * Set to -1 while no effect is open; while one is open it follows the preview time.
     */
    private int lastPosition;
    private String outputPath;
    private int effectStartPosition;
    private Audio audio;
    private int effectColor;
    private Context context;
    private int width,height;
    private TimedEffect activeEffect;
    /**
     * True from applyEffect until removeEffect; it decides which progress callback the view
     * receives.
     */
    private boolean effectApplied;
    public EffectRecorder(EffectActivity activity, int width, int height, long duration, List<VideoFrameFileInfo> frames, Audio audio) {
        this.context = activity;
        view = activity;
        this.width = width;
        this.height = height;
        durationSeconds = (int)(duration/1000);
        this.frames = frames;
        this.audio = audio;
        // A value of -1 marks "no open effect" in all three markers, and removeEffect restores the
        // same values.
        effectStartPosition = -1;
        lastPosition = -1;
        effectColor = -1;
        if (audio!=null) {
            audioPlayer = new FilePlayer(audio.getDownloadPath());
            audioPlayer.setListener(new PlayerListenerAdapter() {
                @Override
                public void onFinished() {
                    audioPlayer.restart();
                }
            });
        }
        videoSaver = new PreviewPresenterImpl(this);
    }

    public void startPreview(){
        paused = false;
        // The shared sequencer is removed from the old layered writers before those recorders are
        // released, and attachFrameProcessor then adds it to the new writer.
        detachRecordProcessor();
        detachPreviewProcessor();
        releasePreviewRecorder();
        releaseRecorder();
        previewRecorder = new CachedMockRecorder(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), 30, width * height * 12);
        previewRecorder.setFrameListener(new FrameListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onFinished(boolean success) {
                // When the preview reaches its end, an open effect is closed first so its end is
                // fixed at that time. After that the audio rewinds and the view restarts the
                // preview.
                if (effectApplied)
                    removeEffect();
                if (audioPlayer != null) {
                    audioPlayer.reset();
                }
                view.restartPreview();
            }

            @Override
            public void onProgress(int duration, int total) {
                // Progress is ignored while seeking, so the position set by the seek is not
                // overwritten.
                if(seeking)
                    return;
                // While an effect is open, lastPosition tracks the time so the view can draw the
                // growing span.
                if (effectApplied){
                    lastPosition = previewRecorder.getCurrentTime();
                    view.onEffectProgress(lastPosition);
                }else {
                    view.onPreviewProgress(previewRecorder.getCurrentTime());
                }
            }
        });
        LayeredFrameRecorder frameRecorder = new LayeredFrameRecorder();
        frameRecorder.addLayer(previewRecorder);
        // The layered recorder is both the layer holder and the preview's frame writer, so every
        // preview frame passes through the processors added to it.
        previewRecorder.setFrameWriter(frameRecorder);
        attachFrameProcessor(frameRecorder);
        view.getPreviewView().setRecorder(previewRecorder);
        previewRecorder.start();
    }

    private void detachRecordProcessor(){
        if (recorder != null){
            FrameWriter frameWriter = recorder.getFrameWriter();
            // The cast holds because this class only ever sets a LayeredFrameRecorder as a
            // recorder's frame writer.
            if (frameWriter!=null)
            ((LayeredFrameRecorder)frameWriter).removeProcessor(frameProcessor);
        }
    }

    private void detachPreviewProcessor(){
        if (previewRecorder!=null){
            FrameWriter frameWriter = previewRecorder.getFrameWriter();
            if (frameWriter!=null)
                ((LayeredFrameRecorder)frameWriter).removeProcessor(frameProcessor);
        }
    }

    private void releasePreviewRecorder() {
        if (previewRecorder != null) {
            previewRecorder.stop(false);
            previewRecorder.reset();
            previewRecorder = null;
        }
    }

    private void attachFrameProcessor(LayeredFrameRecorder frameRecorder) {
        if (frameProcessor == null) {
            frameProcessor = new EffectSequencer();
            frameProcessor.setDuration(durationSeconds);
            // The cache is also built only once. For example, a maximum heap of 536870912 bytes
            // gives a size of 53687091.
            if (bitmapCache == null) {
                // a tenth of the heap for decoded frames
                int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 10L);
                bitmapCache = new FrameCache(cacheSize);
            }
            SequenceFrameDecoder effectBitmapProvider = new SequenceFrameDecoder(frames, bitmapCache);
            frameProcessor.setOwner(effectBitmapProvider);
        }
        frameRecorder.addProcessor(frameProcessor);
    }

    public void pause() {
        // The paused guard makes repeated calls do nothing, so the view and the players are not
        // paused twice.
        if (paused)
            return;
        paused = true;
        seeking = false;
        view.setPlayButtonVisibility(View.VISIBLE);
        if (previewRecorder!=null)
            previewRecorder.pause();
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }


    public void resume() {
        if (!paused)
            return;
        paused = false;
        seeking = false;
        view.setPlayButtonVisibility(View.GONE);
        if (previewRecorder!=null)
            previewRecorder.resume();
        if (audioPlayer != null) {
            audioPlayer.resume();
        }
    }

    public void seekTo(int position){
        pause();
        // seeking stays true until pause or resume clears it, which keeps the preview progress
        // callbacks silent in the meantime.
        seeking = true;
        if (previewRecorder!=null)
            previewRecorder.seek(position);
        if (audioPlayer != null) {
            int totalDuration = audioPlayer.getDuration();
            // A reported duration of zero or less leaves the audio where it is.
            if (totalDuration>0) {
                if (totalDuration>=durationSeconds)
                    audioPlayer.seekTo(position);
                else {
                    // Audio shorter than durationSeconds loops, so the position wraps. For
                    // example, with durationSeconds 12, totalDuration 5 and position 13, the audio
                    // seeks to 3.
                    int audioCurrent = position%totalDuration;
                    audioPlayer.seekTo(audioCurrent);
                }
            }
        }
    }

    public void startRecording() {
        // Stopping the preview also resets the audio and tells the view to restart its preview,
        // before both recorders are torn down.
        stopPreview();
        detachPreviewProcessor();
        detachRecordProcessor();
        releasePreviewRecorder();
        releaseRecorder();
        outputPath = EffectHelper.getOutputFilePath();
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        recorder = new BitmapRecorder(outputPath, bitmap, 30, width * height * 7,-1,true);

        recorder.setFrameListener(new FrameListener() {
            @Override
            public void onStarted() {
                view.onRecordStarted();
            }

            @Override
            public void onFinished(boolean success) {
                // With audio, the saver applies it and onVideoSaved reports the result; without
                // audio, the rendered file is reported straight away.
                if (success) {
                    if (audio!=null){
                        MyVideo video = new MyVideo();
                        video.setFilePath(outputPath);
                        videoSaver.applyAudio(audio,video);
                    } else {
                        MyVideo video = new MyVideo();
                        video.setFilePath(outputPath);
                        view.onVideoRendered(video);
                    }
                } else {
                    view.onRecordFailed();
                }
                // The view restarts its preview after both success and failure.
                view.restartPreview();
            }

            @Override
            public void onProgress(int duration, int total) {
                // For example, 45 of 150 frames gives 30.0, which is reported as 30.
                float percentDone = duration * 1.0f / total * 100.0f;
                view.onRecordProgress((int) percentDone);
            }
        });
        LayeredFrameRecorder frameRecorder = new LayeredFrameRecorder();
        frameRecorder.addLayer(recorder);
        recorder.setFrameWriter(frameRecorder);
        // Reuses the sequencer that the preview built, so the recording carries the same effects.
        // This requires startPreview to have run at least once, since only attachFrameProcessor
        // creates the sequencer.
        frameRecorder.addProcessor(frameProcessor);
        recorder.start();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.stop(false);
            recorder.reset();
            recorder = null;
        }
    }

    private void stopPreview(){
        if (previewRecorder!=null)
            previewRecorder.stop(false);
        if (audioPlayer != null) {
            audioPlayer.reset();
        }
        view.restartPreview();
    }

    public void applyEffect(EffectItem effect) {
        // Ignored if an effect is already open or no preview exists, so at most one effect is open
        // at a time.
        if (effectApplied || previewRecorder==null)
            return;
        // The sequencer is changed only while playback is paused, and playback resumes afterwards.
        pause();
        effectApplied = true;
        effectStartPosition = previewRecorder.getCurrentTime();
        effectColor = effect.getColorResId();
        activeEffect = EffectHelper.createEffect(effect.getEffectId());
        activeEffect.setStart(effectStartPosition);
        // The end is provisional: the effect covers the rest of the clip until removeEffect sets
        // the real end.
        activeEffect.setEnd(durationSeconds);
        frameProcessor.addEffect(activeEffect);
        resume();
    }

    /**
     * The held effect ends at the current preview time. All -1 markers are then reset, and the
     * view is told to refresh its progress.
     */
    public void removeEffect() {
        // Returns at once unless an effect is open and a preview exists.
        if (!effectApplied || previewRecorder==null)
            return;
        pause();
        effectApplied = false;
        if (activeEffect!=null){
            lastPosition = previewRecorder.getCurrentTime();
            view.onEffectProgress(lastPosition);
            // For example, an effect applied at 3 and removed at 7 spans 3 to 7 instead of 3 to
            // durationSeconds.
            activeEffect.setEnd(lastPosition);
            activeEffect = null;
        }
        if (frameProcessor!=null){
            frameProcessor.splitEffects();
        }
        effectStartPosition = -1;
        lastPosition = -1;
        effectColor = -1;
        view.refreshProgress();
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPreviewRunning(){
        if (previewRecorder!=null){
            return previewRecorder.isRecording();
        }
        return false;
    }

    public List<VideoFrameFileInfo> getSampledFrames() {
        // The result always holds exactly 15 entries.
        List<VideoFrameFileInfo> sampledFrames = new ArrayList<>();
        int totalSize = frames.size();
        // With fewer than 15 frames the indices cycle, so 4 frames give 0,1,2,3,0,1 and so on.
        if (totalSize < 15) {
            int frameIndex = 0;
            for (int i = 0; i < 15; ++i) {
                if (frameIndex > totalSize - 1)
                    frameIndex = 0;
                sampledFrames.add(frames.get(frameIndex));
                frameIndex++;
            }
        } else {
            // totalSize / 15 is integer division before the conversion to float, so 40 frames give
            // a step of 2 and indices 2,4,...,30. Index 0 is never picked, because the index is
            // advanced before each pick.
            float delta = totalSize / 15;
            float index = 0;
            for (int i = 0; i < 15; ++i) {
                index += delta;
                // Clamping keeps the index at the last frame, so it never runs past the end of the
                // list.
                if (index >= totalSize) {
                    index = totalSize - 1;
                }
                sampledFrames.add(frames.get((int) index));
            }
        }
        return sampledFrames;
    }

    public List<TimedEffect> getProcessorDelegates() {
        // Returns the sequencer's own list, and it needs the sequencer to exist already.
        return frameProcessor.getEffects();
    }

    public TimedEffect getActiveEffect(){
        return activeEffect;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public int getPosition(){
        // Reports 0 when no preview recorder exists.
        if (previewRecorder!=null)
            return previewRecorder.getCurrentTime();
        return 0;
    }

    public int getEffectStartPosition(){
        return effectStartPosition;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public int getEffectColor() {
        return effectColor;
    }

    /**
     * Stops the audio and both recorders first, then frees the sequencer, the helper's static
     * state and the saver.
     */
    public void release(){
        if (audioPlayer!=null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        releasePreviewRecorder();
        releaseRecorder();
        if (frameProcessor!=null) {
            frameProcessor.release();
        }
        EffectHelper.release();
        if (videoSaver!=null){
            videoSaver.release();
        }
        if (frames!=null){
            // This empties the same list object that was passed to the constructor, so the
            // caller's list is cleared too.
            frames.clear();
            frames = null;
        }
    }

    @Override
    public void onVideoSaved(boolean success, MyVideo video) {
        if (success) {
            // The saved file is scanned into the device media store before the view is told about
            // it.
            FileUtils.scanMediaFile(context, video.getFilePath());
            view.onVideoRendered(video);
        } else {
            view.onRecordFailed();
        }
    }

    @Override
    public void onPreviewClosed() {

    }

}
