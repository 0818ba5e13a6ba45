// Stand-in for React Native's DefaultReactHost, reduced to the host that it keeps: the app's build
// of the host (MainApplication.buildReactHost) does getDefaultReactHost's part itself, and keeps
// the host it built here.
package com.facebook.react.defaults;

import com.facebook.react.ReactHost;

public final class DefaultReactHost {
    public static ReactHost reactHost;

    private DefaultReactHost() {
    }
}
