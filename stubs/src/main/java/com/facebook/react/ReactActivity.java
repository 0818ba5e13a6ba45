// Stand-in for React Native's ReactActivity: hands its lifecycle and activity results to its
// ReactActivityDelegate, and keeps the androidx Lifecycle state that subclasses read.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public abstract class ReactActivity extends Activity implements LifecycleOwner {
    private final ReactActivityDelegate delegate;
    private volatile Lifecycle.State state = Lifecycle.State.INITIALIZED;
    private final Lifecycle lifecycle = new Lifecycle() {
        @Override
        public void addObserver(LifecycleObserver observer) {
            // Observers are refused here, unlike the androidx Lifecycle, which registers them;
            // only getCurrentState works, and no onStart, onStop or onDestroy moves the state.
            throw new UnsupportedOperationException("Only the state is kept");
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            throw new UnsupportedOperationException("Only the state is kept");
        }

        @Override
        public Lifecycle.State getCurrentState() {
            return state;
        }
    };

    protected ReactActivity() {
        delegate = createReactActivityDelegate();
    }

    protected abstract ReactActivityDelegate createReactActivityDelegate();

    public ReactHost getReactHost() {
        return ((ReactApplication) getApplication()).getReactHost();
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        state = Lifecycle.State.CREATED;
        delegate.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        state = Lifecycle.State.RESUMED;
        delegate.onResume();
    }

    @Override
    protected void onPause() {
        state = Lifecycle.State.STARTED;
        delegate.onPause();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        delegate.onActivityResult(requestCode, resultCode, data);
    }
}
