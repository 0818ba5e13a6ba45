// Stand-in for React Native's ReactHostImpl: the app's one React host. Started, it makes the React
// instance and its context, and tells its ReactInstanceEventListeners; the activity that it is
// handed becomes the context's current activity.
package com.facebook.react.runtime;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.ReactHost;
import com.facebook.react.ReactInstanceEventListener;
import com.facebook.react.defaults.DefaultReactHostDelegate;
import com.facebook.react.fabric.ComponentFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ReactHostImpl implements ReactHost {
    public final DefaultReactHostDelegate delegate;
    /** Told once, when the host has started. */
    public final List<ReactInstanceEventListener> reactInstanceEventListeners =
            new CopyOnWriteArrayList<>();
    /** The host's background executor. */
    public final ExecutorService bgExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "react-host");
        thread.setDaemon(true);
        return thread;
    });
    /** The activity that the host is attached to. */
    public volatile Activity currentActivity;
    private final Context context;
    private volatile ReactInstance instance;

    public ReactHostImpl(Context context, DefaultReactHostDelegate delegate, ComponentFactory componentFactory) {
        this.context = context;
        this.delegate = delegate;
    }

    /** The React context, or null until the host has started. */
    public BridgelessReactContext getCurrentReactContext() {
        ReactInstance current = instance;
        return current == null ? null : current.a;
    }

    /** Starts the host once; a started host gives its context again. */
    public BridgelessReactContext start() {
        BridgelessReactContext started;
        synchronized (this) {
            if (instance != null) {
                return instance.a;
            }
            started = new BridgelessReactContext(context, delegate.reactPackages);
            Activity activity = currentActivity;
            if (activity != null) {
                started.onHostResume(activity);
            }
            instance = new ReactInstance(started);
        }
        for (ReactInstanceEventListener listener : reactInstanceEventListeners) {
            listener.onReactContextInitialized(started);
        }
        return started;
    }

    /** The paused activity is let go. */
    public void onHostPause(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    /** The resumed activity becomes the host's and its context's. */
    public synchronized void onHostResume(Activity activity) {
        currentActivity = activity;
        BridgelessReactContext current = getCurrentReactContext();
        if (current != null) {
            current.onHostResume(activity);
        }
    }
}
