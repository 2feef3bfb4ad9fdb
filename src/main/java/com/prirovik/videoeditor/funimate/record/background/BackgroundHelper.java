/*
 * Static methods reach the shared instance through AppBackgroundHelper, so the first call builds
 * it; the constructor starts a HandlerThread and binds a handler to its looper, so background
 * runnables run one at a time in posting order.
 */
package com.prirovik.videoeditor.funimate.record.background;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.prirovik.videoeditor.funimate.FunimateApplication;

// Posts work to the main thread or to one shared background thread.
public class BackgroundHelper {
    /**
     * Binds to the looper of the thread that constructs the instance, so it targets the main
     * thread only when the first getInstance call happens there.
     */
    private Handler mainHandler = new Handler();
    private HandlerThread handlerThread;
    private Looper looper;
    private Handler backgroundHandler;


    protected BackgroundHelper() {
        handlerThread = new HandlerThread("BackgroundThreadHelper");
        handlerThread.start();
        looper = handlerThread.getLooper();
        backgroundHandler = new Handler(looper);
    }

    public static void postToMain(Runnable runnable) {
        getInstance().mainHandler.post(runnable);
    }

    public static void postToBackground(Runnable runnable) {
        getInstance().backgroundHandler.post(runnable);
    }

    public static BackgroundHelper getInstance() {
        return AppBackgroundHelper.getOrCreate(FunimateApplication.getInstance());
    }

    public static Handler getMainHandler() {
        return getInstance().mainHandler;
    }
}
