/*
 * Records the frames that FrameRecorder renders into a shared bitmap as an MP4 video on a
 * dedicated background thread, writing a temporary file that is renamed to the output path only
 * when the result is saved. start() calls onStart, which spawns the thread; the thread renders
 * each frame through renderFrame, copies the bitmap onto an encoder canvas and encodes it with a
 * timestamp, until the frame writer reports the end or stop() is called. Fast mode uses a
 * FastEncoder at a requested or calibrated frame rate and falls back to the plain Encoder if it
 * throws. Started, progress and finished callbacks are posted to the main thread, and release() is
 * deferred while the thread runs.
 */
package com.prirovik.videorecorder.bitmaprecorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.prirovik.codec.CanvasEncoder;
import com.prirovik.codec.Encoder;
import com.prirovik.codec.FastEncoder;
import com.prirovik.videorecorder.gl.FrameListener;
import com.prirovik.videorecorder.gl.GlFrameListener;
import com.prirovik.zenutilis.SLogger;
import com.prirovik.zenutilis.log.ErrorReporter;
import com.brilano.video.medialib.MediaApi;
import com.brilano.video.medialib.MediaInfo;

import java.io.File;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <ul>
 * <li>使用方法:在设置帧回调后，调用{@link #start()}开始录制，或调用{@link #release()}释放。</li>
 * </ul>
 * 
 */
public class BitmapRecorder extends FrameRecorder {

  /**
   * Progress is reported only once video time has moved more than 0.9% of totalDuration since the
   * last report; with a 10000 ms total that is over 90 ms, so at 33 ms per frame about every third
   * frame.
   */
  private static final float PROGRESS_STEP = 0.009f;

  private String outputPath;
  private String tempPath;

  private Handler mainHandler;

  /**
   * Video time in ms of the last progress report, compared against currentTime in doRecord.
   */
  private int lastRecordedTime;
  private Paint paint;
  CanvasEncoder encoder;
  /**
   * volatile because stop() sets it under the lock while the recording thread polls it without
   * locking.
   */
  private volatile boolean stopped;
  private volatile boolean releaseRequested;
  /**
   * Starts with no permits and gains one each time a recording thread ends, so anything acquiring
   * it blocks until that thread has finished.
   */
  private Semaphore finishedSignal;

  private int requestedFrameRate;
  private boolean fastModeEnabled = true;

  /**
   * Set when the listener is a GlFrameListener; then the first rendered frame is kept as a copy
   * and handed to onGlRecordFinished.
   */
  boolean glMode;
  private Bitmap frameCopy;

  /**
   * Also the monitor that orders release() against the thread's exit, so a release request cannot
   * slip between the thread marking itself idle and checking releaseRequested.
   */
  private AtomicBoolean threadIdle;

  /**
   * Prepare frame recorder
   * 
   * @param outputPath
   * @param frameBitmap
   * @param frameRate
   * @param bitRate
   * @param requestedFrameRate -1用作自动选择帧率
   * @param fastModeEnabled
   */
  public BitmapRecorder(String outputPath, Bitmap frameBitmap, int frameRate, int bitRate,
      int requestedFrameRate, boolean fastModeEnabled) {

    super(frameBitmap, frameRate, bitRate);
    this.outputPath = outputPath;
    // The encoder writes here; finishRecording renames it onto outputPath only for a saved run, so
    // an aborted or failed recording leaves outputPath untouched.
    this.tempPath = outputPath + ".tmp.mp4";
    this.requestedFrameRate = requestedFrameRate;
    this.fastModeEnabled = fastModeEnabled;

    paint = new Paint();
    mainHandler = new Handler(Looper.getMainLooper());
    finishedSignal = new Semaphore(0);
    // True while no recording thread runs, so a release before start frees the writer at once.
    threadIdle = new AtomicBoolean(true);
  }

  @Override
  public void setFrameListener(FrameListener listener) {
    super.setFrameListener(listener);
    // Once set, glMode stays true even if a non-GL listener is set later.
    if (listener instanceof GlFrameListener) {
      glMode = true;
    }
  }

  /**
   * Called by FrameRecorder.start after the writer is reset and totalDuration read. The thread
   * runs the whole recording, then marks itself idle and, if release() was called meanwhile,
   * releases the writer under the same lock release() uses, before signalling completion.
   */
  @Override
  protected void onStart() {
    SLogger.info("BitmapRecorder start");
    stopped = false;
    threadIdle.set(false);
    Thread recordThread = new Thread(new Runnable() {
      @Override
      public void run() {
        runRecording();
        try {
          synchronized (threadIdle) {
            threadIdle.set(true);
            if (releaseRequested) {
              BitmapRecorder.super.release();
            }
          }
        } catch (Exception e) {
          ErrorReporter.logError(e);
        }
        finishedSignal.release();
      }
    }, "bitmap-record");
    recordThread.setPriority(Thread.MAX_PRIORITY - 1);
    recordThread.start();
  }

  /**
   * Tries the fast path first; any exception there triggers one retry with the plain Encoder, and
   * lock-canvas failures from the first attempt are not sent to ErrorReporter. If an exception
   * remains, the run is stopped and reported as failed, unless stop(false) already ran, in which
   * case the error is dropped and finishRecording posts nothing because saveResult is false.
   */
  private void runRecording() {
    notifyStarted();

    Throwable exception = null;

    boolean fastMode = isFastModeAvailable();
    try {
      doRecord(fastMode);
    } catch (Exception e) {
      e.printStackTrace();
      exception = e;

      if (fastMode) {
        if (!(e instanceof LockCanvasIllegalArgumentException)) {
          ErrorReporter.logError(e);
        }

        try {
          doRecord(false);
          exception = null;
        } catch (Exception ex) {
          exception = ex;
        }
      }
    }

    if (exception != null) {
      // Locked on this so the check of stopped and saveResult cannot interleave with a concurrent
      // stop().
      synchronized (this) {
        if (!stopped || saveResult) {
          super.stop(false);

          // Setting stopped makes any still-queued dispatchStarted and dispatchProgress calls
          // return without reaching the listener.
          stopped = true;

          ErrorReporter.logError(exception);
          notifyFinished(false);

          return;
        }
      }
    }

    finishRecording();
  }

  /**
   * Measures how fast this device renders and encodes: it renders up to frameRate frames, one
   * second of video, into a throwaway FastEncoder at 40 fps and returns frames per elapsed real
   * second; for example 30 frames in 500 ms gives 60. Fewer than 3 frames, or any failure,
   * surfaces as a RuntimeException.
   */
  private int calibrateFrameRate() {
    FastEncoder calibrateEncoder = null;
    try {
      calibrateEncoder =
          new FastEncoder(tempPath + ".cal.mp4", width, height, bitRate, 40);

      long start = SystemClock.elapsedRealtime();
      int frameTime = 0;
      int calibrateFrame = 0;
      while (calibrateFrame < frameRate) {
        if (renderFrame(frameTime)) {
          break;
        }

        frameTime += frameDuration;
        drawFrame(frameTime, frameDuration, calibrateEncoder);

        calibrateFrame++;
      }

      calibrateEncoder.finish();

      if (calibrateFrame < 3) {
        throw new RuntimeException("There is less frame.");
      }

      // Math.max(1, ...) avoids dividing by zero when the loop finishes within the same
      // millisecond.
      return (int) (calibrateFrame * 1000 / Math.max(1, SystemClock.elapsedRealtime() - start));
    } catch (Exception e) {
      throw new RuntimeException(e);
    } finally {
      if (calibrateEncoder != null) {
        try {
          calibrateEncoder.release();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Drives the main loop on the recording thread: each pass renders the frame at currentTime,
   * draws it into the encoder and advances currentTime by frameDuration. When renderFrame reports
   * the end, stop(true) marks the run saved and the stopped check below exits before drawing that
   * extra frame. On normal exit the encoder is finished and released; on any exception it is only
   * released, nulled and the exception rethrown for runRecording's fallback.
   */
  private void doRecord(boolean fastMode) {
    SLogger.info("BitmapRecorder doRecord fast mode %b", fastMode);

    try {
      prepareEncoder(fastMode);

      long start = SystemClock.elapsedRealtime();

      int frames = 0;
      currentTime = 0;

      // renderFrame returning true means the script is done. Zero frames before that is an
      // error; otherwise the recording stops with save.
      while (!stopped) {
        if (renderFrame(currentTime)) {
          if (frames < 1) {
            throw new RuntimeException("No frame exception.");
          } else {
            stop(true);
          }
        }

        frames++;

        // Taken after renderFrame, so the copy holds the first rendered frame; since frameCopy is
        // not reset here, later runs of this recorder keep that same copy.
        if (glMode && frameCopy == null) {
          frameCopy = getFrameBitmap().copy(Bitmap.Config.ARGB_8888, false);
        }

        // Catches both the end-of-script stop above and a stop() from another thread during
        // rendering, so no frame is encoded after stopping.
        if (stopped) {
          break;
        }

        drawFrame(currentTime, frameDuration, encoder);

        if (Math.abs((float) (currentTime - lastRecordedTime) / totalDuration) > PROGRESS_STEP) {
          lastRecordedTime = currentTime;
          onProgress(currentTime, totalDuration);
        }

        // Timestamps step in whole milliseconds: at frameRate 30, frameDuration is 1000/30 = 33,
        // so frames land at 0, 33, 66 ms and so on, whatever rate the fast encoder was given.
        currentTime += frameDuration;
      }

      releaseEncoder();
      long costTime = SystemClock.elapsedRealtime() - start;
      SLogger.info("BitmapRecorder doRecord frame %d, time %d, frameRate %d", frames,
          costTime, frames * 1000 / Math.max(1, costTime));

    } catch (Exception e) {
      try {
        if (encoder != null) {
          encoder.release();
          encoder = null;
        }
      } catch (Exception e1) {
        e1.printStackTrace();
      }

      throw e;
    }
  }

  @Override
  public void release() {
    // While a recording thread runs, only records the request; that thread releases when it
    // finishes.
    synchronized (threadIdle) {
      releaseRequested = true;
      if (threadIdle.get()) {
        super.release();
      }
    }
  }

  /**
   * Runs under the instance lock shared with dispatchStarted, dispatchProgress and runRecording's
   * failure path. Only the first call records saveResult; later calls, such as the stop(true) the
   * loop issues at script end after a user stop(false), leave the first choice in place.
   */
  @Override
  public synchronized void stop(boolean saveResult) {
    SLogger.info("BitmapRecorder stop");
    super.stop(saveResult);

    if (stopped) {
      return;
    }

    stopped = true;
    this.saveResult = saveResult;
  }

  /**
   * Whether the finished file is kept; stays false unless the first stop call passed true.
   */
  private boolean saveResult;

  private void notifyStarted() {
    SLogger.info("BitmapRecorder onStarted");
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        dispatchStarted();
      }
    });
  }

  /**
   * Runs on the main thread after being posted from the recording thread; the stopped check drops
   * the callback if recording ended before the post ran. dispatchProgress below follows the same
   * rule.
   */
  private synchronized void dispatchStarted() {
    if (stopped || frameListener == null) {
      return;
    }

    frameListener.onStarted();
  }

  /**
   * The null check runs on the calling thread while the posted task reads the field again on the
   * main thread. GL listeners also receive the first-frame copy, which is null if no frame was
   * rendered.
   */
  private void notifyFinished(final boolean success) {
    if (frameListener == null) {
      return;
    }

    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (frameListener instanceof GlFrameListener) {
          ((GlFrameListener) frameListener).onGlRecordFinished(success, frameCopy);
        } else {
          frameListener.onFinished(success);
        }
      }
    });
  }

  /**
   * Success needs both a rename of the temp file onto outputPath and MediaApi reporting a video
   * track in the result. When saveResult is false nothing is posted, so the listener gets no
   * finished callback for an unsaved stop.
   */
  private void finishRecording() {
    SLogger.info("BitmapRecorder onStopped");

    final boolean success = saveResult;
    if (success) {
      boolean renamed = new File(tempPath).renameTo(new File(outputPath));
      if (renamed) {
        MediaApi mediaApi = new MediaApi();
        MediaInfo mediaInfo = mediaApi.getMediaInfo(outputPath);
        renamed = mediaInfo != null && mediaInfo.hasVideo();
      }

      notifyFinished(renamed);
    }
  }

  private synchronized void dispatchProgress(int currentTime, int interval) {
    if (stopped || frameListener == null) {
      return;
    }

    frameListener.onProgress(currentTime, interval);
  }

  @Override
  protected void onProgress(final int currentTime, final int interval) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        dispatchProgress(currentTime, interval);
      }
    });

  }

  /**
   * Fast mode needs both the constructor flag and API level 18 or above.
   */
  private boolean isFastModeAvailable() {
    return fastModeEnabled && Build.VERSION.SDK_INT >= 18;
  }

  /**
   * A requestedFrameRate of -1 selects a calibrated rate capped at 160 fps. Example of the bit
   * rate scaling: bitRate 4,000,000 at frameRate 30 with a calibrated 60 fps gives the fast
   * encoder 8,000,000. The plain Encoder keeps the original bitRate and frameRate.
   */
  private void prepareEncoder(boolean fastMode) {
    try {
      if (fastMode) {
        int fps = requestedFrameRate;
        if (fps == -1) {
          fps = calibrateFrameRate();
          if (fps == -1) {
            fps = 40;
          } else {
            if (fps > 160) {
              fps = 160;
            }
          }
        }

        SLogger.info("BitmapRecorder prepare relativeFrameRate %d", fps);

        // 按新帧率换算码率，保持每帧的数据量不变
        int newBitRate = bitRate * fps / frameRate;
        encoder = new FastEncoder(tempPath, width, height, newBitRate, fps);
      } else {
        encoder = new Encoder(tempPath, width, height, bitRate, frameRate);
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Copies the whole frame bitmap onto the encoder canvas at the origin, posts it, then encodes
   * one frame with time and duration converted from ms to microseconds, so 33 ms becomes 33000. An
   * IllegalArgumentException from lockCanvas is rewrapped so runRecording can tell it apart; a
   * failed draw still unlocks the canvas before rethrowing. If lockCanvas returns null, nothing is
   * drawn but encodeFrame still runs.
   */
  private void drawFrame(int currentTime, int duration, CanvasEncoder encoder) {
    Canvas canvas = null;
    try {
      canvas = encoder.lockCanvas();
    } catch (IllegalArgumentException e) {
      throw new LockCanvasIllegalArgumentException(e);
    }

    if (canvas != null) {
      try {
        canvas.drawBitmap(frameBitmap, 0, 0, paint);
      } catch (Throwable e) {
        if (canvas != null) {
          encoder.unlockCanvasAndPost(canvas);
        }
        throw e;
      }
    }

    if (canvas != null) {
      encoder.unlockCanvasAndPost(canvas);
    }

    encoder.encodeFrame(currentTime * 1000, duration * 1000);
  }

  /**
   * Used only on normal loop exit; the exception path in doRecord releases without calling finish.
   */
  private void releaseEncoder() {
    encoder.finish();
    encoder.release();
    encoder = null;
  }

  /**
   * 用于拿到Canvas的IllegalArgumentException，需要特别处理
   * 
   * 
   */
  private class LockCanvasIllegalArgumentException extends IllegalArgumentException {
    LockCanvasIllegalArgumentException(IllegalArgumentException t) {
      super(t);
    }
  }

}
