/*
 * Base for the links of a promise chain. then() links a new ChainedPromise as this node's single
 * successor, resolve() forwards the value one step forward, and cancel() walks back through the
 * parent links. As a result, values move toward the tail and cancellation moves toward the head.
 */
package com.prirovik.music.promise.node;

import com.prirovik.music.promise.DeferredPromise;
import com.prirovik.music.promise.Promise;

import java.util.ArrayList;
import java.util.List;

/**
 * Extend this class to implement user api.
 */
public abstract class PromiseNode extends Promise {

    /**
     * Only one successor is kept. Calling then() a second time on the same node replaces the
     * earlier link, so the earlier link no longer receives values.
     */
    protected PromiseNode next;
    protected List<PromiseNode> parents = new ArrayList<PromiseNode>();

    protected PromiseNode() {
    }

    /**
     * Add handlers to be called when the DeferredObject is resolved or rejected.
     */
    @Override
    public Promise then(final DeferredPromise deferred) {
        ChainedPromise node = new ChainedPromise(deferred);
        this.next = node;
        node.addParent(this);
        return node;
    }

    /**
     * Nodes without parents, such as a chain head, do nothing here. Subclasses stop their own work
     * first and then call this.
     */
    @Override
    public void cancel() {
        // propagate to the preceding nodes
        for (PromiseNode parent : parents)
            parent.cancel();
    }

    protected void addParent(PromiseNode parent) {
        parents.add(parent);
    }

    protected PromiseNode getNext() {
        return next;
    }

    @Override
    public void resolve(Promise promise, Object value) {
        // This throws if the node has already settled or was cancelled, and in that case the
        // successor is never notified.
        super.resolve(promise, value);

        if (getNext() != null) {
            getNext().onResolved(this, value);
        }
    }

    protected abstract void onResolved(Promise promise, Object value);
}
