// Stand-in for React Native's ReactInstance: the instance of a started host, holding
// its React context in `a`. There is no JavaScript engine on the JVM, so the bundle loads throw.
package com.facebook.react.runtime;

import android.content.res.AssetManager;

public final class ReactInstance {
    public final BridgelessReactContext a;

    ReactInstance(BridgelessReactContext context) {
        a = context;
    }

    /** Loads a bundle from the assets. */
    public static void a(ReactInstance instance, AssetManager assets, String assetURL) {
        throw new UnsupportedOperationException("No JavaScript engine runs on the JVM: " + assetURL);
    }

    /** Loads a bundle from a file. */
    public static void b(ReactInstance instance, String fileName, String sourceURL) {
        throw new UnsupportedOperationException("No JavaScript engine runs on the JVM: " + fileName);
    }
}
