// Stand-in for SoLoader. React Native's native libraries can't load on the JVM, so init has no
// library to unpack.
package com.facebook.soloader;

import android.content.Context;

import com.facebook.react.soloader.OpenSourceMergedSoMapping;

import java.io.IOException;

public final class SoLoader {
    private SoLoader() {
    }

    public static void init(Context context, OpenSourceMergedSoMapping mapping) throws IOException {
    }
}
