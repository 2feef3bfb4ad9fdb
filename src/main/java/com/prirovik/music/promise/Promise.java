package com.prirovik.music.promise;

import com.prirovik.music.promise.node.ImmediatePromise;

/**
 * Base of the promise chain. It keeps a three-state status that only ever moves out of Pending
 * once.
 */
public abstract class Promise {
    /** status for current deferred */
    protected enum Status {
        // The initial state of all deferred objects. The success callback hasn't been invoked yet.
        Pending,
        // The Deferred has been resolved.
        Resolved,
        // The deferred has been rejected.
        Rejected
    }

    /**
     * Return a resolved Promise
     * 
     * @param value
     */
    public static Promise resolved(Object value) {
        // Delivery is posted to the main looper, so then() can still be attached before the value
        // arrives.
        return new ImmediatePromise(value);
    }

    private Status status;

    /**
     * Add handlers to be called when the DeferredObject is resolved or rejected.
     */
    public abstract Promise then(final DeferredPromise deferred);

    /**
     * Set deferred into REJECT state
     */
    public void reject(Throwable error) {
        // Rejecting or resolving a second time throws. Callers must check isPending() first when a
        // race is possible.
        if (status != Status.Pending)
            throw new RuntimeException();

        status = Status.Rejected;
    }

    /**
     * The promise argument is unused here. Subclasses use it to report which node resolved.
     */
    public void resolve(Promise promise, Object value) {
        if (status != Status.Pending)
            throw new RuntimeException();

        status = Status.Resolved;
    }

    /**
     * Cancel current deferred.
     */
    public abstract void cancel();

    /**
     * When a Deferred is created, it is in the Pending state. The promise can be resolved.
     */
    public boolean isPending() {
        return status == Status.Pending;
    }

    protected Promise() {
        this.status = Status.Pending;
    }
}
