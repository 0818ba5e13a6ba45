// Stand-in for the shrunk handler of a failed native library load in MainApplication.onCreate.
package unnamed;

import android.util.Log;

public final class ReactHostLoggerD {
    private ReactHostLoggerD() {
    }

    public static void handle(Exception e) {
        Log.e("SoLoader", "Native libraries failed to load", e);
    }
}
