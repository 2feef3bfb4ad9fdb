/*
 * Turns a list of video clips into JPEG frame files and reports progress and the outcome on the
 * main thread. startProcessing resets state, then starts one frame thread and threadCount save
 * threads. The frame thread first adds up the duration of all clips. It then decodes each clip in
 * order, adjusts every frame using the given size for both sides, and names its file after the
 * offset timestamp and duration. Each frame is recorded in frameFiles and put on a small bounded
 * save queue. Save threads write the JPEGs and return the bitmap holders to a pool for reuse. When
 * every recorded frame is saved, or an error appears, a task posted to the main thread calls
 * cancel, which ends the save threads, and then reports the result.
 */
package com.prirovik.videorecorder.bitmaprecorder.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.VideoFrameFileInfo;
import com.prirovik.zenutilis.SLogger;
import com.brilano.video.medialib.FrameExtractor;
import com.brilano.video.medialib.MediaApi;
import com.brilano.video.medialib.MediaInfo;
import com.brilano.video.medialib.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Extract bitmap frames from video files.
 */
public class VideoFrameProcessor {
    Canvas canvas;
    Paint paint;
    Matrix matrix;

    private Handler handler;
    private Thread frameThread;
    private List<Thread> saveThreads;

    List<VideoClip> clips;

    long totalDuration;
    /**
     * End of the latest frame in the current clip; added to timeOffset when that clip finishes.
     */
    long lastFrameEnd;
    /**
     * Sum of the frame ends of finished clips. It shifts timestamps, so file names and frameFiles
     * times keep increasing across clips.
     */
    long timeOffset;
    volatile boolean cancelled;
    LinkedBlockingDeque<PendingBitmap> saveQueue;
    List<VideoFrameFileInfo> frameFiles;
    /**
     * Count of written frames; the frame thread waits until it equals frameFiles.size().
     */
    final AtomicInteger savedCount = new AtomicInteger();
    /**
     * Holders whose bitmaps are already written, capped at poolSize and reused as adjustImage
     * targets. Both thread kinds touch it, so every access is synchronized.
     */
    final LinkedList<PendingBitmap> bitmapPool = new LinkedList<>();
    ProcessCallback callback;
    volatile Exception error;
    private double lastProgress;
    private int width;
    private int height;
    private int poolSize;

    public VideoFrameProcessor() {
        clips = new ArrayList<>();
        saveThreads = new ArrayList<>();
        handler = new Handler(Looper.getMainLooper());
        frameFiles = new ArrayList<>();
        canvas = new Canvas();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        matrix = new Matrix();
    }

    public void setCallback(ProcessCallback callback) {
        this.callback = callback;
    }

    /**
     * Acts only while frameThread is set, so a call before startProcessing or a second call does
     * nothing. The interrupts wake save threads blocked in takeFirst; they then see cancelled and
     * exit.
     */
    public void cancel() {
        if (frameThread != null) {
            cancelled = true;
            frameThread.interrupt();
            for (Thread thread : saveThreads) {
                thread.interrupt();
            }
            frameThread = null;
            saveThreads.clear();
        }
    }

    /**
     * Plain paths become clips with start and duration -1, so each duration is read from the media
     * info.
     */
    public void processVideos(List<String> files, final String path, final int size, int threadCount) {
        final List<VideoClip> clips = new ArrayList<>();
        for (String file : files) {
            clips.add(new VideoClip(file));
        }
        startProcessing(clips, path, size, threadCount);
    }

    /**
     * Extract bitmap frames from video files.
     *
     * @param files Video files.
     * @param path  Frame store path.
     * @param size  The size of bitmap.
     */
    public void startProcessing(final List<VideoClip> files, final String path, final int size, int threadCount) {
        // A capacity of threadCount + 1 makes the frame thread block in putLast whenever the save
        // threads fall behind.
        saveQueue = new LinkedBlockingDeque<>(threadCount + 1);
        poolSize = threadCount + 1;
        // A new run starts clean: the cancel that ended the last run, its error, clips, files, size
        // and totals are dropped; the file list handed to the last callback is left as it was.
        cancelled = false;
        error = null;
        clips.clear();
        frameFiles = new ArrayList<>();
        savedCount.set(0);
        totalDuration = 0;
        timeOffset = 0;
        lastProgress = 0;
        width = 0;
        clips.addAll(files);
        frameThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long time = SystemClock.elapsedRealtime();
                for (VideoClip clip : clips) {
                    // Example: a clip with duration 2.5 adds 2,500,000. Otherwise the media
                    // duration, minus startTime when positive, is scaled by 1,000,000 in the same
                    // way.
                    if (clip.duration > 0) {
                        totalDuration += clip.duration * 1000000;
                    } else {
                        MediaApi api = new MediaApi();
                        MediaInfo mediaInfo = api.getMediaInfo(clip.path);
                        if (mediaInfo != null) {
                            double videoDuration = mediaInfo.getVideoDuration() * 1000000;
                            if (clip.startTime > 0) {
                                videoDuration -= clip.startTime * 1000000;
                            }
                            totalDuration += videoDuration;
                        } else {
                            // An unreadable clip stops the run before any extraction; notifyError
                            // posts the error and cancels.
                            notifyError(new RuntimeException("Video file error."));
                            return;
                        }
                    }
                }

                for (VideoClip clip : clips) {
                    if (cancelled) {
                        return;
                    }

                    MediaApi api = new MediaApi();
                    MediaInfo mediaInfo = api.getMediaInfo(clip.path);
                    if (mediaInfo == null) {
                        notifyError(new RuntimeException("Video file error."));
                        return;
                    }

                    // Example: fps 60 gives step 1, fps 40 gives 3 and fps 31 gives 30; at 30 fps
                    // or below, step stays 0. The value is passed to extract as its third
                    // argument.
                    int step = 0;
                    int fps = mediaInfo.getFps();
                    if (fps > 30) {
                        step = fps - 30;
                        step = (int) ((30.0f / step) + 0.5);
                    }
                    FrameExtractor extractor = new FrameExtractor(clip.path);
                    extractor.setCallback(new FrameExtractor.OnFrameExtractingCallback() {
                        @Override
                        public void onFrameExtracting(long frameIndex, Bitmap frame, long time, long duration, int rotation, long totalDuration) {
                            if (cancelled || error != null) {
                                return;
                            }

                            Bitmap reuseBitmap = null;
                            PendingBitmap pendingBitmap = null;
                            synchronized (bitmapPool) {
                                if (bitmapPool.size() > 0) {
                                    pendingBitmap = bitmapPool.remove(0);
                                }
                            }
                            if (pendingBitmap != null) {
                                reuseBitmap = pendingBitmap.bitmap;
                            }

                            Bitmap bitmap = MediaUtils.adjustImage(frame, rotation, size, size, true,
                                    paint, canvas, matrix, reuseBitmap);
                            // If adjustImage returns the source frame itself, its pixels are
                            // copied into the pooled bitmap or into a new mutable ARGB_8888 copy.
                            // The queued bitmap is therefore never the extractor's frame object.
                            if (bitmap == frame) {
                                if (reuseBitmap == null) {
                                    bitmap = frame.copy(Bitmap.Config.ARGB_8888, true);
                                } else {
                                    bitmap = reuseBitmap;
                                    canvas.setBitmap(bitmap);
                                    canvas.drawBitmap(frame, 0, 0, paint);
                                    canvas.setBitmap(null);
                                }
                            }

                            // Example: time 40000, timeOffset 0 and duration 33333 give
                            // "40000.33333.jpg".
                            File file = new File(path, String.valueOf(time + timeOffset) + "." + duration + ".jpg");
                            String filePath = file.getAbsolutePath();
                            if (pendingBitmap == null) {
                                pendingBitmap = new PendingBitmap(bitmap, filePath);
                            } else {
                                pendingBitmap.bitmap = bitmap;
                                pendingBitmap.path = filePath;
                            }

                            // startProcessing resets width to 0, so the first frame of each run
                            // sets the reported width and height.
                            if (width == 0) {
                                width = bitmap.getWidth();
                                height = bitmap.getHeight();
                            }

                            try {
                                // The entry is added before the bitmap is queued, so the final
                                // wait counts every frame that will be saved.
                                frameFiles.add(new VideoFrameFileInfo(filePath, timeOffset + time, (int) duration));
                                saveQueue.putLast(pendingBitmap);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            lastFrameEnd = time + duration;
                            notifyProgress();
                        }

                        @Override
                        public void onFrameExtractingError(Exception error) {
                            VideoFrameProcessor.this.error = error;
                        }

                        @Override
                        public void onFrameExtractingCompleted() {

                        }
                    });
                    // For clips built from plain paths, both start and duration are -1.
                    extractor.extract(clip.startTime, clip.duration, step);
                    if (error != null) {
                        break;
                    }

                    // Moves the next clip's timestamps past the end of this clip's last frame.
                    timeOffset += lastFrameEnd;
                }

                // Polls until every queued bitmap is written, or a save fails.
                while (!cancelled && error == null && savedCount.get() < frameFiles.size()) {
                    // wait all bitmaps saved.
                    try {
                        Thread.sleep(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Elapsed wall time of the whole run, for the log line.
                time = SystemClock.elapsedRealtime() - time;
                SLogger.infoFormat("VideoFrameProcessorHelper prepareVideo %d", time);

                if (error != null) {
                    notifyError(error);
                } else {
                    notifyComplete();
                }
            }
        }, "frame-thread");
        frameThread.start();

        // Each save thread loops until cancelled; takeFirst blocks while the queue is empty.
        for (int i = 0; i < threadCount; i++) {
            Thread saveThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!cancelled) {
                        try {
                            PendingBitmap pendingBitmap = saveQueue.takeFirst();

                            MediaUtils.saveBitmap(pendingBitmap.bitmap, pendingBitmap.path, Bitmap.CompressFormat.JPEG, 90);
                            savedCount.incrementAndGet();

                            // Once written, the holder returns to the pool unless the pool already
                            // holds poolSize holders; the frame thread later refills its bitmap.
                            synchronized (bitmapPool) {
                                if (bitmapPool.size() < poolSize) {
                                    bitmapPool.add(pendingBitmap);
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                            error = e;
                        }
                    }
                }
            }, "save-thread" + i);
            saveThreads.add(saveThread);
            saveThread.start();
        }
    }

    /**
     * cancelled is checked before posting and again when the task runs, so nothing is reported
     * after a cancel. Calling cancel on the main thread stops the save threads and turns later
     * notifications into no-ops.
     */
    private void notifyError(final Exception error) {
        if (cancelled) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                cancel();
                if (callback == null) {
                    return;
                }
                callback.onError(error);
            }
        });
    }

    /**
     * Follows the same cancel rules as notifyError; it reports the first frame's size,
     * totalDuration and the frame list.
     */
    private void notifyComplete() {
        if (cancelled) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                cancel();
                if (callback == null) {
                    return;
                }
                callback.onComplete(width, height, totalDuration, frameFiles);
            }
        });
    }

    private void notifyProgress() {
        if (cancelled) {
            return;
        }
        // Example: with lastProgress 0.10, a progress of 0.105 posts nothing, while 0.111 posts.
        // The posted task reads lastProgress when it runs, so it may report a newer value.
        double progress = (double) (lastFrameEnd + timeOffset) / totalDuration;
        if (progress - lastProgress > 0.01) {
            lastProgress = progress;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (cancelled) {
                        return;
                    }
                    if (callback == null) {
                        return;
                    }
                    callback.onProgress(lastProgress);
                }
            });
        }
    }

    /**
     * Each method is called on the main thread through the handler.
     */
    public interface ProcessCallback {
        void onProgress(double progress);

        void onComplete(int width, int height, long duration, List<VideoFrameFileInfo> frameFiles);

        void onError(Exception e);
    }

    /**
     * A duration above zero is used directly for the total; -1 in either field means unset.
     */
    public static class VideoClip {
        public final String path;
        public final double startTime;
        public final double duration;

        public VideoClip(String path, double startTime, double duration) {
            this.path = path;
            this.startTime = startTime;
            this.duration = duration;
        }

        public VideoClip(String path) {
            this.path = path;
            this.startTime = -1;
            this.duration = -1;
        }
    }

    /**
     * Mutable so that a pooled holder can be refilled with a new bitmap and path.
     */
    static class PendingBitmap {
        Bitmap bitmap;
        String path;

        public PendingBitmap(Bitmap bitmap, String path) {
            this.bitmap = bitmap;
            this.path = path;
        }
    }
}
