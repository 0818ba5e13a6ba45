// Stand-in for React Native's JSBundleLoader: names the bundle that a host would load. The
// stand-in host runs no JavaScript, so it never loads one.
package com.facebook.react.bridge;

import android.content.Context;

public class JSBundleLoader {
    public static final Companion Companion = new Companion();

    private JSBundleLoader() {
    }

    public static final class Companion {
        private Companion() {
        }

        public JSBundleLoader createAssetLoader(Context context, String assetUrl, boolean loadSynchronously) {
            return new JSBundleLoader();
        }
    }
}
