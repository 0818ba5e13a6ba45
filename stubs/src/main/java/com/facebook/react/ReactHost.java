// Stand-in for React Native's ReactHost: the app's React host, as MainApplication gives it.
package com.facebook.react;

import android.app.Activity;

import com.facebook.react.bridge.ReactContext;

public interface ReactHost {
    /** The React context, or null until the host has started. */
    ReactContext getCurrentReactContext();

    void onHostResume(Activity activity);

    void onHostPause(Activity activity);
}
