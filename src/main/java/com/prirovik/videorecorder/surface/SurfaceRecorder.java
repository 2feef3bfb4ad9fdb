/*
 * Records frames drawn on a canvas into a video file, then moves the result to the output path,
 * re-timing it first when the speed is above 1. Work is driven by message codes that dispatch
 * handles: 0 creates the encoder, 4 starts the frame loop, 3 is a repeating frame tick that draws,
 * 1 drains encoded output after each frame, 2 finishes the file, and 5 reports the stop. The
 * encoder, its input surface and the two handlers are shared state touched by these messages.
 */
package com.prirovik.videorecorder.surface;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.prirovik.videorecorder.gl.RecorderController;
import com.prirovik.videorecorder.gl.encoder.SurfaceEncoder;
import com.prirovik.zenutilis.log.ErrorReporter;
import com.brilano.video.medialib.MediaApi;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class SurfaceRecorder {

    /**
     * Holds the recorder only weakly, so a message that arrives after the recorder has been
     * collected is dropped without effect.
     */
    public static class WeakHandler extends Handler {

        private WeakReference<SurfaceRecorder> recorderRef;

        public WeakHandler(Looper looper, SurfaceRecorder recorder) {
            super(looper);
            recorderRef = new WeakReference<>(recorder);
        }

        @Override
        public void handleMessage(Message msg) {
            SurfaceRecorder recorder = recorderRef.get();
            if (recorder != null) {
                recorder.dispatch(msg);
            }
        }
    }

    /**
     * Receives the canvas locked from the encoder's input surface on each frame tick; it is
     * skipped when no canvas could be locked.
     */
    public interface DrawCallback {

        public void draw(Canvas canvas);

    }

    private int width;
    private int height;
    private int frameRate;
    /**
     * Delay between frame ticks, used each time code 3 is rescheduled.
     */
    private int frameDelayMs;
    private String rawPath;
    private boolean previewEnabled;
    private boolean audioEnabled;
    /**
     * Playback multiplier: above 1 it triggers the re-timing pass after recording, and it scales
     * the value 30 * speed given to the encoder.
     */
    private float speed;
    private String outputPath;
    private RecorderController controller;

    private HandlerThread workerThread;
    private Handler encodeHandler;
    private Handler drawHandler;
    SurfaceEncoder encoder;
    private Surface surface;
    private DrawCallback callback;

    /**
     * Unlocking sits in a finally block so a locked canvas is still posted if the callback throws;
     * a failure to post is only logged.
     */
    private void drawFrame() {
        Canvas canvas = surface.lockCanvas(null);
        try {
            if (canvas != null) {
                callback.draw(canvas);
            }
        } finally {
            try {
                if (canvas != null) {
                    surface.unlockCanvasAndPost(canvas);
                }
            } catch (Exception e) {
                ErrorReporter.logError(e);
            }
        }
        // Every drawn frame queues a drain (code 1) so encoded output is pulled while recording
        // continues.
        drawHandler.sendEmptyMessage(1);
    }

    private void postStartPreview() {
        encodeHandler.sendEmptyMessage(4);
    }

    private void postFinishNotice() {
        encodeHandler.sendEmptyMessage(5);
    }

    private void speedUpVideo() {
        // For a raw path of "clip.mp4" the re-timed file is written to "clip.mp4.speedy.mp4"
        // beside it.
        String tmpPath = rawPath + ".speedy.mp4";
        // Only a result of 0 leads to the rename; any other result leaves the output path without
        // a file.
        if (new MediaApi().videoSpeedy(rawPath, tmpPath, speed) == 0) {
            File from = new File(tmpPath);
            File to = new File(outputPath);
            from.renameTo(to);
        }
    }

    private void dispatch(Message msg) {
        switch (msg.what) {
            case 0: {
                try {
                    // The fifth argument truncates 30 * speed, so speed 1.5 gives 45 and speed 2
                    // gives 60.
                    encoder = new SurfaceEncoder(width, height, frameRate, new File(rawPath), (int) (30 * speed), 0);
                } catch (IOException e) {
                    // Encoder setup failure is rethrown unchecked on the handler thread that
                    // processes the message.
                    throw new RuntimeException(e);
                }
                surface = encoder.getInputSurface();
                // Preview start is queued rather than run inline, so it follows once the input
                // surface is stored.
                postStartPreview();
                break;
            }
            case 1: {
                encoder.drainEncoder(false);
                break;
            }
            case 2: {
                // Draining with true flushes the end of stream before release.
                encoder.drainEncoder(true);
                encoder.release();
                if (speed > 1) {
                    speedUpVideo();
                } else {
                    File from = new File(rawPath);
                    File to = new File(outputPath);
                    from.renameTo(to);
                }
                // Pending frame ticks and drains are dropped, as the encoder is released; the
                // worker thread quits once the finish notice queued here is delivered.
                encodeHandler.removeMessages(3);
                drawHandler.removeMessages(1);
                postFinishNotice();
                workerThread.quitSafely();
                break;
            }
            case 3: {
                // The next tick is scheduled before drawing, so draw time does not add to the gap
                // between ticks.
                encodeHandler.sendEmptyMessageDelayed(3, frameDelayMs);
                drawFrame();
                break;
            }
            case 4: {
                if (previewEnabled) {
                    controller.onRecordingStarted();
                    // Without preview no tick is ever posted, so no frames are drawn.
                    encodeHandler.sendEmptyMessageDelayed(3, frameDelayMs);
                }
                break;
            }
            case 5: {
                if (audioEnabled) {
                    controller.onRecordingStopped(true);
                }
                break;
            }
        }
    }
}
