// Stand-in for the handler of a failed native library load (SoLoader.init) in
// MainApplication.onCreate.
package unnamed;

import android.util.Log;

public final class NativeLoadFailure {
    private NativeLoadFailure() {
    }

    public static void handle(Exception e) {
        Log.e("SoLoader", "Native libraries failed to load", e);
    }
}
