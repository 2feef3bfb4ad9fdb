/*
 * Handler that reaches its callback only through a WeakReference, so queued messages do not keep
 * the callback alive; messages arriving after it has been collected are dropped.
 */
package com.prirovik.zenutilis;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler<T extends WeakHandler.Callback> extends Handler {
    private WeakReference<T> reference;

    public WeakHandler(T callback) {
        reference = new WeakReference<>(callback);
    }

    /**
     * Runs on this handler's Looper thread, the one current at construction.
     */
    @Override
    public void handleMessage(Message msg) {
        T t = reference.get();
        if (t != null) {
            t.onMessage(msg);
        }
    }

    public interface Callback {
        void onMessage(Message msg);
    }
}
