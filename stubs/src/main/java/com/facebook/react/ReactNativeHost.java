// Stand-in for React Native's ReactNativeHost, the old architecture's host, which the app refuses.
package com.facebook.react;

public abstract class ReactNativeHost {
}
