// Stand-in for React Native's ReactHost: the app's React host, as MainApplication gives it.
package com.facebook.react;

public interface ReactHost {
}
