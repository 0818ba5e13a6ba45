// Stand-in for React Native's ReactContext: the current activity, device events and activity
// results. With no JavaScript on the JVM, device events go to the listener that the caller sets.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.BiConsumer;

public class ReactContext extends ContextWrapper {
    private final CopyOnWriteArraySet<ActivityEventListener> activityEventListeners = new CopyOnWriteArraySet<>();
    private volatile WeakReference<Activity> currentActivity;
    /** Plays JavaScript's device event emitter: gets each event's name and data. */
    public volatile BiConsumer<String, Object> deviceEvents;

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        WeakReference<Activity> activity = currentActivity;
        return activity == null ? null : activity.get();
    }

    public void onHostResume(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    /** A context that no host has started has no React instance. */
    public boolean hasActiveReactInstance() {
        return false;
    }

    public void emitDeviceEvent(String eventName, Object data) {
        BiConsumer<String, Object> listener = deviceEvents;
        if (listener != null) {
            listener.accept(eventName, data);
        }
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.remove(listener);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
