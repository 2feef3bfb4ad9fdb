/*
 * Promise that is the head of a chain and settles itself with a fixed value. The value is posted
 * to the current thread's message queue rather than delivered in the constructor, so the caller
 * can attach then() first. Without that delay, resolve() would find no next link and the value
 * would be lost.
 */
package com.prirovik.music.promise.node;

import android.os.Handler;
import android.os.Message;

import com.prirovik.music.promise.Promise;

import java.lang.ref.WeakReference;

/**
 * Promise that resolves itself with a fixed value.
 */
public class ImmediatePromise extends PromiseNode {
    /**
     * Holds the promise only weakly, so a queued message does not keep the promise alive. If the
     * promise has already been collected when the message runs, the message is dropped.
     */
    static class WeakMessageHandler extends Handler {
        private WeakReference<ImmediatePromise> ref;

        public WeakMessageHandler(ImmediatePromise promise) {
            ref = new WeakReference<ImmediatePromise>(promise);
        }

        @Override
        public void handleMessage(Message msg) {
            ImmediatePromise promise = ref.get();
            if (promise != null)
                promise.deliver();
        }
    }

    private final Object value;
    private final Handler handler;

    public ImmediatePromise(Object value) {
        this.value = value;
        this.handler = new WeakMessageHandler(this);

        // deliver the value later, post the event to message queue
        this.handler.sendEmptyMessage(0);
    }

    protected void deliver() {
        resolve(this, value);
    }

    @Override
    public void cancel() {
        if (!isPending())
            return;

        // Removing message 0 means deliver() never runs for a cancelled promise, which keeps
        // resolve() from throwing on a node that is no longer Pending.
        handler.removeMessages(0);
        super.cancel();
    }

    /**
     * Nothing calls this on a head node, because values only reach a link through the previous
     * link's next reference.
     */
    @Override
    protected void onResolved(Promise promise, Object value) {
        // NOP
    }
}
