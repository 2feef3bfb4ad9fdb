/*
 * Plays one local audio file through an Android MediaPlayer that is prepared asynchronously. open
 * checks that the file exists, creates the player and calls prepare, which registers this object
 * for the prepared, completion and error callbacks. play records a start request, and onPrepared
 * sets prepared and calls play again, so play works whether it comes before or after preparation
 * finishes. Events go to an optional PlayerListener.
 */
package com.prirovik.music.player;

import android.media.MediaPlayer;

import java.io.File;

public abstract class BasePlayer implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {

    protected String dataSource;
    protected MediaPlayer mediaPlayer;
    /**
     * Set by play and cleared only by reset; it lets onPrepared start a play that was requested
     * while preparation was still pending.
     */
    private boolean startRequested = false;
    private boolean prepared = false;
    protected PlayerListener listener;

    protected void open(String file) {
        // For a missing file mediaPlayer stays null, so later calls do nothing and getDuration
        // returns 0.
        if (!new File(file).exists()) return;

        dataSource = file;
        mediaPlayer = new MediaPlayer();
        prepare();
    }

    private void prepare() {
        try {
            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.prepareAsync();
        }
        catch (Exception ex) {
            // If setDataSource or prepareAsync throws, the player is released and nulled, and the
            // listener receives -1 as the error code.
            release();
            if (listener != null) {
                listener.onError(-1);
            }
        }
    }

    public void play() {
        startRequested = true;
        // Starting waits until prepared is true; startRequested is already set, so onPrepared
        // comes back here once preparation ends.
        if (mediaPlayer != null && !mediaPlayer.isPlaying() && prepared) {
            mediaPlayer.start();
            if (listener != null) {
                listener.onStarted(mediaPlayer.getDuration());
            }
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying() && prepared) {
            mediaPlayer.start();
        }
    }

    public void reset() {
        if (mediaPlayer != null) {
            // MediaPlayer.reset drops the data source, so the flags are cleared and prepare runs
            // again with the stored dataSource.
            mediaPlayer.reset();
            startRequested = false;
            prepared = false;
            prepare();
        }
    }

    public void restart() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                // While playing, the track is only rewound; otherwise reset runs and then play,
                // which only records the request because prepared is false, so onPrepared starts
                // playback.
                mediaPlayer.seekTo(0);
            }
            else {
                reset();
                play();
            }
        }
    }

    public void seekTo(int millis) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(millis);
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (listener != null) {
            listener.onFinished();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (listener != null) {
            listener.onError(what);
        }
        // Returning false tells MediaPlayer the error was not handled, so it also calls
        // onCompletion and the listener gets onFinished after onError.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        prepared = true;
        if (startRequested) {
            play();
        }
    }

    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        // 0 when no player exists, for example after release or for a missing file.
        return 0;
    }
}
