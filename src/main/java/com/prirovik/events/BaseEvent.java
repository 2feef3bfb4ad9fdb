package com.prirovik.events;

/**
 * An event that posts itself on the app's bus.
 */
public class BaseEvent {
    public void post() {
        // Requires Bus.init to have run first.
        Bus.post(this);
    }
}
