/*
 * Shows a MediaPlayer's video on this SurfaceView and sizes the view to the video's aspect ratio.
 * The player's display is attached once both the player and the surface exist, whichever of
 * setMediaPlayer and surfaceCreated comes second, and it is detached in surfaceDestroyed. The
 * player's size callbacks store the video size and request a layout, and onMeasure then shrinks
 * one side to match it.
 */
package com.prirovik.player.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Surface that shows the video of the MediaPlayer handed to it, kept at the video's aspect ratio.
 */
public class PlayView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnVideoSizeChangedListener {
    private MediaPlayer mediaPlayer;
    /**
     * Tracks whether the surface currently exists, so setMediaPlayer attaches the display only to
     * a live surface.
     */
    private boolean surfaceReady;
    private int videoWidth;
    private int videoHeight;

    public PlayView(Context context) {
        this(context, null);
    }

    public PlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setOnVideoSizeChangedListener(this);
            if (surfaceReady) {
                mediaPlayer.setDisplay(getHolder());
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // Cross-multiplication compares the aspect ratios without division. For a 1920x1080
            // video in a 1080x1920 space, 1920*1920 exceeds 1080*1080, so the height shrinks to
            // 1080*1080/1920 = 607 by integer division.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
