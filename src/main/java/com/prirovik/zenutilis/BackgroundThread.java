/*
 * Lazily created singleton that starts a HandlerThread with a Handler on its Looper and also keeps
 * a Handler for the thread that created it. post sends a Runnable to the latter, and isMainThread
 * compares the calling thread with the main Looper's thread.
 */
package com.prirovik.zenutilis;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class BackgroundThread {

	private Handler mainHandler;
	private HandlerThread thread;
	private Looper looper;
	private Handler workerHandler;
	
	private static BackgroundThread instance = null;
	
	protected BackgroundThread() {
		// Binds to the Looper of the thread that first calls getInstance, so post runs work on
		// that thread; that thread must have a Looper.
		mainHandler = new Handler();
		thread = new HandlerThread("BackgroundThreadHelper");
		thread.start();
		looper = thread.getLooper();
		workerHandler = new Handler(looper);
	}
	
	public static void post(Runnable runnable) {
		getInstance().mainHandler.post(runnable);
	}
	
	/**
	 * Created on first use; later calls return the same object and the worker thread keeps
	 * running.
	 */
	public static BackgroundThread getInstance() {
		if (instance == null) {
			instance = new BackgroundThread();
		}
		return instance;
	}
	
	public static boolean isMainThread() {
		return  Thread.currentThread() == Looper.getMainLooper().getThread();
	}
	
}
