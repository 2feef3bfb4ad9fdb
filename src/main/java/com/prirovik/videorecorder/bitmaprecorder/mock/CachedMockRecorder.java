/*
 * Plays a recorder's frames back in real time, rendering them ahead on a worker thread. A
 * FrameProducer runs one FrameWorker at a time on a single-thread executor, and the worker renders
 * successive frame times and queues a private bitmap for each. A 16 ms handler tick computes the
 * play clock, takes queued frames until one covers it and hands that frame to the sink. pause,
 * resume and seek adjust the clock; resume and a seek during playback also restart the worker. A
 * -1 timestamp ends playback with stop(true).
 */
package com.prirovik.videorecorder.bitmaprecorder.mock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.prirovik.zenutilis.SLogger;
import com.prirovik.zenutilis.WeakHandler;
import com.prirovik.zenutilis.log.ErrorReporter;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

public class CachedMockRecorder extends MockRecorder implements WeakHandler.Callback {

    private Handler handler = new WeakHandler<>(this);

    private FrameProducer producer;
    
    /**
     * Play time is now minus startTime minus pausedDuration.
     */
    private long startTime;
    private boolean stopped;
    private boolean paused;
    private long pauseStart;
    private int pausedDuration;

    public CachedMockRecorder(Bitmap bg, int frameRate, int bitRate) {
        super(bg, frameRate, bitRate);
    }

    @Override
    public void release() {
        if (producer != null) {
            producer.stop();
            producer.executor.shutdown();
            producer = null;
        }
        super.release();
    }

    @Override
    protected void onStart() {
        stopped = false;
        paused = false;
        pausedDuration = 0;

        try {
            if (frameListener != null) {
                frameListener.onStarted();
            }
            startTime = SystemClock.elapsedRealtime();
            producer = new FrameProducer();
            // Blocks until the worker queues frame 0, so playback opens on it before ticks start.
            producer.start(0);
            TimedFrame frame = producer.next();
            if (frame.bitmap != null)
                emitFrame(frame.bitmap, 0);
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }

        handler.sendEmptyMessageDelayed(0, 16);
    }

    @Override
    public void pause() {
        if (stopped) {
            Log.e("CachedMockRecorder", "pause should not be called after stop!");
        }
        if (paused)
            return;

        paused = true;

        // pauseStart lets resume add the paused span. With ticks removed, the clock and emission
        // stop, while the worker may fill its two slots and block.
        pauseStart = SystemClock.elapsedRealtime();

        handler.removeMessages(0);
    }

    @Override
    public void resume() {
        if (stopped) {
            Log.e("CachedMockRecorder", "resume should not be called after stop!");
        }
        if (!paused)
            return;

        paused = false;
        // Pausing at elapsed 5000 and resuming at 7000 adds 2000, so the clock picks up at the
        // paused time.
        pausedDuration += SystemClock.elapsedRealtime() - pauseStart;

        handler.sendEmptyMessageDelayed(0, 16);

        // Restarting at the current time drops frames queued before the pause.
        producer.start(currentTime);
    }

    @Override
    public int seek(int position) {
        if (stopped) {
            Log.e("CachedMockRecorder", "seek should not be called after stop!");
        }
        // Rounds down to a frame boundary: with frameDuration 40, 1234 becomes 1200.
        position = position / frameDuration * frameDuration;
        currentTime = position;
        // The clock is rebased: pausedDuration restarts at zero and startTime is set so the clock
        // reads the new position. pauseStart restarts so a later resume adds only time paused
        // after the seek.
        pausedDuration = 0;
        pauseStart = SystemClock.elapsedRealtime();

        startTime = SystemClock.elapsedRealtime() - currentTime;

        if (paused) {
            try {
                // While paused no tick runs, so the frame at the new position is emitted directly.
                // The worker is stopped first so it does not draw at the same time; resume starts
                // a new one.
                if (producer != null)
                    producer.stop();
                // Only an unfinished render's bitmap is shown; true means the script is done.
                if (!renderFrame(currentTime)) {
                    Bitmap bitmap = getFrameBitmap();
                    emitFrame(bitmap, currentTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            producer.start(currentTime);
        }
        return position;
    }

    @Override
    public void stop(boolean success) {
        // The base stop runs on every call; the flag only guards the shutdown and the finish
        // callback.
        super.stop(success);

        if (stopped)
            return;
        stopped = true;
        handler.removeMessages(0);
        if (producer != null) {
            producer.stop();
            producer.executor.shutdown();
            producer = null;
        }

        if (success) {
            if (frameListener != null) {
                frameListener.onFinished(true);
            }
        }
    }

    @Override
    protected boolean writeFrameIfNeeded(int currentTime) {
        // No progress is reported here; emitFrame reports it with each shown frame.
        if (frameWriter != null) {
            return frameWriter.renderFrame(currentTime, frameRate);
        }
        return true;
    }

    @Override
    protected void onProgress(int currentTime, int totalDuration) {
        if (frameListener != null) {
            frameListener.onProgress(currentTime, totalDuration);
        }
    }

    private void emitFrame(Bitmap bitmap, int timestamp) {
        if (sink != null) {
            sink.onFrame(bitmap);
        }
        onProgress(timestamp, totalDuration);
    }

    private int tickCount;

    @Override
    public void onMessage(Message msg) {
        if (msg.what == 0) {
            tickCount++;
            // Posted before the work to keep the 16 ms cadence; a stop in this handler removes it
            // again.
            handler.sendEmptyMessageDelayed(0, 16);
            try {
                currentTime = (int) (SystemClock.elapsedRealtime() - pausedDuration - startTime);
                // With 40 ms frames and a clock of 95, a frame at 40 ends at 80 and is skipped via
                // next, which blocks for the worker. The frame at 80 covers 95 and is emitted.
                while (true) {
                    TimedFrame frame = producer.getCurrent();
                    // a timestamp of -1 marks the end of the frames
                    if (frame!= null && frame.timestampMs == -1) {
                        SLogger.infoFormat("CachedMockRecorder handleMessage stop, frameCount %d", tickCount);
                        stop(true);
                        break;
                    } else if (frame == null || frame.timestampMs + frame.durationMs < currentTime) {
                        producer.next();
                    } else {
                        // A frame starting after the clock stays current for a later tick.
                        if (frame.timestampMs <= currentTime && frame.timestampMs + frame.durationMs > currentTime) {
                            emitFrame(frame.bitmap, currentTime);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                // A failure in the tick ends playback as unsuccessful, stopping the base recorder
                // and the ticks and reporting onFinished(false).
                ErrorReporter.logError(e);
                super.stop(false);
                stopped = true;
                handler.removeMessages(0);
                if (frameListener != null) {
                    frameListener.onFinished(false);
                }
            }
        }
    }

    class FrameProducer {

        FrameWorker worker;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        TimedFrame current;

        /**
         * Holds up to two spare bitmaps from shown frames, refilled by next and drained by the
         * worker, so each access holds the lock.
         */
        final LinkedList<TimedFrame> readyFrames = new LinkedList<>();
        Canvas canvas = new Canvas();
        Paint paint = new Paint();

        public void start(int time) {
            // cancel waits for the old run to end, so only one worker fills frames at a time.
            if (worker != null) {
                worker.cancel();
            }
            current = null;
            worker = new FrameWorker(time);
            executor.submit(worker);
        }

        public TimedFrame getCurrent() {
            return current;
        }

        public TimedFrame next() {
            try {
                TimedFrame frame = worker.queue.take();
                synchronized (readyFrames) {
                    // The replaced frame's bitmap is pooled unless it is the end marker or two
                    // spares already wait.
                    if (current != null && current.bitmap != null)
                        if (readyFrames.size() < 2)
                            readyFrames.add(current);
                }
                current = frame;
                return current;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        public void stop() {
            if (worker != null) {
                worker.cancel();
                worker = null;
            }
        }

        class FrameWorker implements Runnable {

            volatile boolean cancelled;


            int nextTime;
            LinkedBlockingQueue<TimedFrame> queue;
            final Semaphore done;

            public FrameWorker(int startTime) {
                this.nextTime = startTime;
                // Two slots limit how far ahead the worker renders; put blocks when both are full.
                queue = new LinkedBlockingQueue<>(2);
                done = new Semaphore(0);
            }

            public void cancel() {
                this.cancelled = true;
                // Clearing frees a worker blocked in put so it sees the flag; acquire then waits
                // for run to release done.
                queue.clear();
                try {
                    // wait for worker to finish
                    done.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void run() {
                while (!cancelled) {
                    try {
                        // Once renderFrame reports the script done, the frames are exhausted
                        // and the end marker is queued.
                        if (renderFrame(nextTime)) {
                            pushEndMarker();
                            break;
                        }

                        TimedFrame frame = null;
                        synchronized (readyFrames) {
                            if (readyFrames.size() > 0) {
                                frame = readyFrames.remove(0);
                            }
                        }

                        // This bitmap is redrawn for the next time, so each queued frame gets its
                        // own pixels: a pooled bitmap is overwritten and retimed, or else a copy
                        // is made.
                        Bitmap bitmap = getFrameBitmap();
                        if (frame != null) {
                            canvas.setBitmap(frame.bitmap);
                            canvas.drawBitmap(bitmap, 0, 0, paint);
                            canvas.setBitmap(null);
                            frame.timestampMs = nextTime;
                            frame.durationMs = frameDuration;
                        } else {
                            Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                            frame = new TimedFrame(copy, nextTime, frameDuration);
                        }

                        try {
                            queue.put(frame);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        nextTime += frameDuration;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An exception also queues the end marker, which the tick handles as a
                        // finished run.
                        pushEndMarker();
                        break;
                    }
                }
                done.release();
            }

            private void pushEndMarker() {
                TimedFrame frame = new TimedFrame(null, -1, -1);
                try {
                    queue.put(frame);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shown when timestampMs <= clock < timestampMs + durationMs; the end marker has no bitmap and
     * timestamp -1.
     */
    static class TimedFrame {

        Bitmap bitmap;
        long timestampMs;
        int durationMs;

        public TimedFrame(Bitmap bitmap, long timeMs, int duration) {
            this.bitmap = bitmap;
            this.timestampMs = timeMs;
            this.durationMs = duration;
        }
    }
}
