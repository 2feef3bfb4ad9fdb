/*
 * Posts work either to a handler created in the constructor or to a dedicated background
 * HandlerThread. The static post methods go through getInstance, which delegates to
 * AppThreadHelper's cached singleton, so all callers share one background thread and its first-in,
 * first-out queue.
 */
package com.prirovik.videoeditor.funimate.helpers;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.prirovik.videoeditor.funimate.FunimateApplication;

public class ThreadHelper {

    private Handler mainHandler;
    private HandlerThread backgroundThread;
    private Looper backgroundLooper;
    private Handler backgroundHandler;

    /**
     * getLooper blocks until the started thread has its looper, so backgroundHandler is ready when
     * the constructor returns. mainHandler binds to the looper of whichever thread builds the
     * instance.
     */
    protected ThreadHelper(){
        this.mainHandler = new Handler();
        this.backgroundThread = new HandlerThread("BackgroundThreadHelper");
        backgroundThread.start();
        this.backgroundLooper = backgroundThread.getLooper();
        this.backgroundHandler = new Handler(backgroundLooper);
    }

    public static void postToMainThread(Runnable runnable){
        getInstance().mainHandler.post(runnable);
    }

    public static void postToBackgroundThread(Runnable runnable){
        getInstance().backgroundHandler.post(runnable);
    }

    public static ThreadHelper getInstance(){
        return AppThreadHelper.getInstanceFor(FunimateApplication.getInstance());
    }

    /**
     * Compares the calling thread with the main looper's thread and does not consult mainHandler.
     */
    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

}
