/*
 * Turns a recorded video plus an optional chosen audio track into a processed video for the
 * preview screen, and reports the result to the PreviewView. applyAudio shows loading and then
 * takes one of two routes. It processes at once when there is no audio or the audio is a local
 * file, in which case the file's URI becomes localAudioPath. Otherwise it downloads the audio
 * first and processes it from the download callback. Processing runs a ChainProcessor whose steps
 * depend on the kind of audio, and both the download-failure path and the chain's finish callback
 * end in view.onProcessed. The downloader and processor fields hold the work in flight so release
 * can cancel it, and each is cleared when its own callback fires.
 */
package com.prirovik.videoeditor.funimate.preview.presenter;

import com.prirovik.http.beans.TypedData;
import com.prirovik.music.beans.Audio;
import com.prirovik.music.beans.LocalAudio;
import com.prirovik.videoeditor.funimate.FunimateApplication;
import com.prirovik.videoeditor.funimate.R;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videoeditor.funimate.helpers.ToastUtils;
import com.prirovik.videoeditor.funimate.prefs.FunimatePreferences;
import com.prirovik.videoeditor.funimate.preview.view.PreviewView;
import com.prirovik.videoeditor.funimate.record.AudioDownloader;
import com.prirovik.videoeditor.funimate.record.processor.AudioAttachProcessor;
import com.prirovik.videoeditor.funimate.record.processor.AudioConvertProcessor;
import com.prirovik.videoeditor.funimate.record.processor.ChainProcessor;
import com.prirovik.videoeditor.funimate.record.processor.MoveVideoProcessor;
import com.prirovik.videoeditor.funimate.record.processor.ProcessListener;
import com.prirovik.videoeditor.funimate.record.processor.VideoMergeProcessor;
import com.prirovik.videoeditor.funimate.record.processor.VideoProcessor;
import com.prirovik.zenutilis.SLogger;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;

public class PreviewPresenterImpl implements PreviewPresenter {
    /**
     * Non-null only while a download is pending; cleared in its result callback and by release.
     */
    private AudioDownloader audioDownloader;
    private PreviewView view;

    /**
     * Path of the audio file handed to the chain: either the local URI or the value returned by
     * the downloader's execute.
     */
    private String localAudioPath;
    private ChainProcessor recordProcessor;

    public PreviewPresenterImpl(PreviewView view) {
        this.view = view;
    }

    @Override
    public void applyAudio(final Audio audio, final MyVideo video) {
        view.showLoading();

        // With no audio the chain gets neither a convert nor a merge step.
        if (audio == null) {
            processVideo(audio, video);
        } else {
            TypedData typedData = audio.getAudioFile();
            // Local files are used where they are; any other type is fetched first.
            if ("type.local".equals(typedData.getType())) {
                localAudioPath = typedData.getUri();
                processVideo(audio, video);
            } else {
                downloadAudio(audio, video);
            }
        }

    }

    /**
     * Cancels whichever of the download or the chain is still running and drops the reference, so
     * a second call does nothing.
     */
    @Override
    public void release() {
        if (audioDownloader != null) {
            audioDownloader.cancel();
            audioDownloader = null;
        }

        if (recordProcessor != null) {
            recordProcessor.cancel();
            recordProcessor = null;
        }
    }

    private void downloadAudio(final Audio audio, final MyVideo video) {
        audioDownloader = new AudioDownloader(audio);
        audioDownloader.setResultListener(new AudioDownloader.ResultListener() {
            @Override
            public void onResult(boolean result, Audio resultAudio, String path) {
                SLogger.infoFormat("PreviewPresenter download audio %b", result);
                audioDownloader = null;

                // On a failed download a toast is shown and the view is told, so showLoading is
                // always matched by onProcessed.
                if (!result) {
                    ToastUtils.showToastResource(R.string.music_download_error);
                    view.onProcessed(false, null);
                } else {
                    processVideo(audio, video);
                }
            }
        });

        // The value returned by execute is kept as the audio path that processVideo passes to the
        // chain once the callback reports success.
        localAudioPath = audioDownloader.execute();
    }

    /**
     * Steps run in this order: AudioConvertProcessor only for dubs or local non-template audio,
     * then VideoMergeProcessor whenever there is audio, then MoveVideoProcessor and
     * AudioAttachProcessor in every case. For example, a local non-template track gives convert,
     * merge, move, attach, and no audio gives move, attach.
     */
    private void processVideo(final Audio audio, final MyVideo video) {
        recordProcessor = new ChainProcessor();

        recordProcessor.setListener(new ProcessListener() {
            @Override
            public void onProcessFinished(VideoProcessor processor, Exception error, MyVideo resultVideo, String audioPath) {
                SLogger.verbose("ProcessCompleted");
                // Cleared before reporting, so a release after completion has nothing left to
                // cancel.
                recordProcessor = null;
                if (error != null) {
                    error.printStackTrace();
                    ToastUtils.showToastResource(R.string.record_process_failed);
                    view.onProcessed(false, null);
                } else {
                    view.onProcessed(true, resultVideo);
                }
            }
        });

        if (audio != null) {
            if (Audio.isDubs(audio) || (LocalAudio.isLocal(audio) && !LocalAudio.isTemplate(audio)))
                recordProcessor.addProcessor(new AudioConvertProcessor());
            recordProcessor.addProcessor(new VideoMergeProcessor());
        }

        MyVideo inputVideo;
        // A template track is left off the input video, which then carries no audio; every other
        // track is attached to it.
        if (LocalAudio.isTemplate(audio)) {
            inputVideo = new MyVideo(video.getFilePath(), null);
        } else {
            inputVideo = new MyVideo(video.getFilePath(), audio);
        }

        recordProcessor
                .addProcessor(new MoveVideoProcessor())
                .addProcessor(new AudioAttachProcessor())
                .process(inputVideo, localAudioPath);
    }

    /**
     * Sets the delete-clicked preference to true, and writes only while it is still false.
     */
    @Override
    public void enableFirstRunFlag() {
        FunimatePreferences preferences = new FunimatePreferences(FunimateApplication.getAppContext());
        BooleanPrefField isDeleteClicked = preferences.isDeleteClicked();
        if (!isDeleteClicked.get()) {
            isDeleteClicked.put(true);
        }
    }
}
