// Stand-in for React Native's ReactActivityDelegate: starts the host with its activity and hands
// it the activity's resumes, pauses and results. There is no UI surface on the JVM, so the main
// component is not rendered.
package com.facebook.react;

import android.content.Intent;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.runtime.ReactHostImpl;

public class ReactActivityDelegate {
    private final ReactActivity activity;

    public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
        this.activity = activity;
    }

    private ReactHostImpl host() {
        return (ReactHostImpl) activity.getReactHost();
    }

    public void onCreate() {
        host().start();
    }

    public void onResume() {
        host().onHostResume(activity);
    }

    public void onPause() {
        host().onHostPause(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ReactContext context = host().getCurrentReactContext();
        if (context != null) {
            context.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
