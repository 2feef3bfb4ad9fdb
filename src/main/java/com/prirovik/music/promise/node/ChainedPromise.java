/*
 * Wraps a DeferredPromise as one link of a promise chain. The constructor points the deferred back
 * at this node, so the deferred's own resolve() settles this node and passes the value to the next
 * link. onResolved hands the value from the previous link to the deferred, and a throw from that
 * callback becomes a rejection of this node and of each later link.
 */
package com.prirovik.music.promise.node;

import com.prirovik.music.promise.DeferredPromise;
import com.prirovik.music.promise.Promise;

public class ChainedPromise extends PromiseNode {

    /** target for calling */
    private final DeferredPromise deferred;

    public ChainedPromise(DeferredPromise deferred) {
        this.deferred = deferred;
        this.deferred.setNode(this);
        this.deferred.setPromise(this);
    }

    @Override
    public void cancel() {
        if (!isPending())
            return;

        // The deferred is stopped first so that it drops any delivery it has already posted, and
        // then cancel() is passed up to the earlier links.
        deferred.cancel();
        super.cancel();
    }

    @Override
    protected void onResolved(Promise promise, Object value) {
        try {
            deferred.onResolve(value);
        } catch (Throwable exception) {
            // The node is still Pending while its callback runs, so this reject() moves it to
            // Rejected and does not throw.
            reject(exception);
        }
    }

    @Override
    public void reject(Throwable error) {
        super.reject(error);

        deferred.onReject(error);

        if (getNext() != null)
            getNext().reject(error);
    }

}
