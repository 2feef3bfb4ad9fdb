/*
 * Keeps a video MediaPlayer and an optional audio MediaPlayer in step over a time range, using
 * flags for what is prepared, whether a play is pending and whether it is playing. Both players
 * prepare asynchronously, so play and resume only set playRequested until isReady holds, and
 * onPrepared retries the play. While playing, progressTask polls the video position on the main
 * thread, reports progress and stops at endTime. prepare must come before play, and release ends
 * the session.
 */
package com.prirovik.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.prirovik.player.listener.PlaybackListener;
import com.prirovik.player.view.PlayView;
import com.prirovik.zenutilis.log.ErrorReporter;

/**
 * Plays the range [start, end] of a video on a PlayView; with an audio path set, the video is
 * muted and that audio plays from its beginning along with the range.
 */
public class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    /**
     * Milliseconds between position checks, so the end can be caught up to about this late: with
     * endTime 3000, a check at 2980 reports progress and the next, near 3030, pauses.
     */
    private static final int PROGRESS_INTERVAL = 50;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayView playView;
    private MediaPlayer videoPlayer;
    private MediaPlayer audioPlayer;
    private String audioPath;
    private boolean videoPrepared;
    private boolean audioPrepared;
    private boolean playRequested;
    private boolean playing;
    private int startTime;
    /**
     * No end by default, so the range runs until the video completes.
     */
    private int endTime = Integer.MAX_VALUE;
    private PlaybackListener playbackListener;
    private PlayCondition playCondition;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // A pause that happens between scheduling and running stops the loop here.
            if (!playing) {
                return;
            }
            int position = videoPlayer.getCurrentPosition();
            if (position >= endTime) {
                pause();
                if (playbackListener != null) {
                    playbackListener.onCompletion();
                }
                return;
            }
            if (playbackListener != null) {
                playbackListener.onProgress(position);
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public void prepare(PlayView view, String path) {
        playView = view;
        // open returns null when the source fails, which leaves the video never prepared, so play
        // only stays pending.
        videoPlayer = open(path);
        playView.setMediaPlayer(videoPlayer);
    }

    public void setAudioPath(String path) {
        if (path == null || path.equals(audioPath)) {
            return;
        }
        // Pausing first keeps the video from playing on while the audio player is swapped.
        pause();
        releaseAudio();
        audioPath = path;
        audioPlayer = open(path);
        if (videoPlayer != null && audioPlayer != null) {
            videoPlayer.setVolume(0, 0);
        }
    }

    private MediaPlayer open(String path) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.prepareAsync();
            return mediaPlayer;
        } catch (Exception e) {
            ErrorReporter.logError(e);
            mediaPlayer.release();
            return null;
        }
    }

    public void setPlaybackListener(PlaybackListener listener) {
        playbackListener = listener;
    }

    public void setPlayCondition(PlayCondition condition) {
        playCondition = condition;
    }

    /**
     * @param seconds range start from the beginning of the video
     */
    public void setStartTime(double seconds) {
        // Seconds become whole milliseconds, truncated: 1.2345 gives 1234.
        startTime = (int) (seconds * 1000);
    }

    /**
     * @param seconds range end from the beginning of the video
     */
    public void setEndTime(double seconds) {
        endTime = (int) (seconds * 1000);
    }

    /**
     * Plays the range from its start, at once or as soon as the players are prepared.
     */
    public void play() {
        playRequested = true;
        if (isReady()) {
            seekToStart();
            start();
        }
    }

    /**
     * Goes on from the current position, or from the start when it lies outside the range.
     */
    public void resume() {
        if (!isReady()) {
            playRequested = true;
            return;
        }
        int position = videoPlayer.getCurrentPosition();
        // With a range of 2000..5000, a position of 5000 after finishing restarts at 2000, while
        // 3100 plays on.
        if (position < startTime || position >= endTime) {
            seekToStart();
        }
        start();
    }

    public void pause() {
        // Clearing the request stops a later onPrepared from starting playback after a pause.
        playRequested = false;
        handler.removeCallbacks(progressTask);
        if (!playing) {
            return;
        }
        playing = false;
        videoPlayer.pause();
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
        }
    }

    public void seekToStart() {
        if (videoPrepared) {
            videoPlayer.seekTo(startTime);
        }
        if (audioPlayer != null && audioPrepared) {
            // The audio restarts from its beginning whenever the video returns to the range start.
            audioPlayer.seekTo(0);
        }
    }

    public void release() {
        // Pausing first removes progressTask, so it cannot poll a released player.
        pause();
        if (playView != null) {
            playView.setMediaPlayer(null);
        }
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
        videoPrepared = false;
        releaseAudio();
    }

    private void releaseAudio() {
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        audioPrepared = false;
        audioPath = null;
    }

    private boolean isReady() {
        // Without an audio player only the video must be prepared; the play condition is asked
        // last.
        return videoPrepared && (audioPlayer == null || audioPrepared)
                && (playCondition == null || playCondition.canPlay());
    }

    private void start() {
        playRequested = false;
        videoPlayer.start();
        if (audioPlayer != null) {
            audioPlayer.start();
        }
        playing = true;
        // Removing before posting keeps a single progress loop when start runs twice.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp == videoPlayer) {
            videoPrepared = true;
        } else if (mp == audioPlayer) {
            audioPrepared = true;
        }
        // Each prepared player retries the pending play, and play starts only once isReady holds.
        // With audio, whichever player prepares first leaves the request pending.
        if (playRequested) {
            play();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only the video ends playback. The audio finishing early is ignored, and a completion
        // while paused is not reported.
        if (mp == videoPlayer && playing) {
            pause();
            if (playbackListener != null) {
                playbackListener.onCompletion();
            }
        }
    }

    /**
     * Asked before each start; playback waits while it answers false.
     */
    public interface PlayCondition {
        boolean canPlay();
    }
}
