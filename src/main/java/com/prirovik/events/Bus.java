/*
 * Static wrapper around one EventBus instance. init must run before register, unregister or post;
 * until then the field is null and those calls throw NullPointerException.
 */
package com.prirovik.events;

import de.greenrobot.event.EventBus;

/**
 * The app's event bus. Subscribers receive events in onEventMainThread(EventType).
 */
public class Bus {
    private static EventBus eventBus;

    public static void init() {
        eventBus = EventBus.getDefault();
    }

    public static void register(Object subscriber) {
        eventBus.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        eventBus.unregister(subscriber);
    }

    public static void post(Object event) {
        eventBus.post(event);
    }
}
