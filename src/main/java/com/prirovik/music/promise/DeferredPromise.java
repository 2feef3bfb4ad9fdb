package com.prirovik.music.promise;

import android.os.Handler;
import android.util.Log;

import com.prirovik.music.promise.node.PromiseNode;

/**
 * Bridge between a user callback and its ChainedPromise. Results are handed back through the
 * handler, never synchronously.
 */
public abstract class DeferredPromise<T> {
    protected DeferredPromise() {
    }

    /** Pending delivery of the resolved value, posted to the handler. */
    private Runnable resolveRunnable;

    /** Pending rejection, removed from the handler on cancel. */
    private Runnable rejectRunnable;

    private boolean done;

    /**
     * The Handler binds to the looper of the creating thread, so the deferred must be constructed
     * on a looper thread.
     */
    private Handler handler = new Handler();

    private Promise promise;
    private PromiseNode node;

    /**
     * Cancel current deferred, it can't be resolve() again after cancel().
     */
    public synchronized void cancel() {
        // Cancel is idempotent. After it runs, resolve() is silently ignored because done stays
        // true.
        if (done)
            return;
        done = true;

        if (resolveRunnable != null) {
            handler.removeCallbacks(resolveRunnable);
            resolveRunnable = null;
        }

        if (rejectRunnable != null) {
            handler.removeCallbacks(rejectRunnable);
            rejectRunnable = null;
        }

        onCancel();
    }

    /**
     * Posts the value to the promise on the handler's thread.
     */
    protected synchronized void resolve(final Object value) {
        if (done)
            return;

        // Only one pending delivery is allowed. A second resolve while the first is still queued
        // is dropped with a log entry.
        if (resolveRunnable != null || rejectRunnable != null) {
            Log.e("promise", "error: resolve: resolvedRunnable or rejectRunnable should be null.");
            return;
        }

        resolveRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable is cleared and done set before delivery, so cancel() won't try to
                // remove a runnable that already ran and a later resolve() is ignored.
                resolveRunnable = null;
                done = true;
                promise.resolve(node, value);
            }
        };

        handler.post(resolveRunnable);
    }

    public abstract void onResolve(T result); // Invoke the success callbacks for
                                              // this deferred.
    public void onReject(Throwable exception) {
    };  // Invoke the failure callbacks for this deferred.

    // called once when the deferred is cancelled
    protected void onCancel() {
    }

    public void setPromise(Promise promise) {
        this.promise = promise;
    }

    public void setNode(PromiseNode node) {
        this.node = node;
    }
}
