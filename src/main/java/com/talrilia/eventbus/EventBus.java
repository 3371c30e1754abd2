package com.talrilia.eventbus;

/**
 * The chat kit's event bus: EventBus 2.x (de.greenrobot:eventbus 2.4.0) under this package's name. Subscribers
 * declare onEvent / onEventMainThread / onEventBackgroundThread / onEventAsync methods.
 */
public class EventBus extends de.greenrobot.event.EventBus {
    private static volatile EventBus defaultInstance;

    public EventBus() {
        super();
    }

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) defaultInstance = new EventBus();
            }
        }
        return defaultInstance;
    }
}
