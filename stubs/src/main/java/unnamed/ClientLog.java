// Stand-in for a client library's logger.
package unnamed;

import android.util.Log;

public final class ClientLog {
    private static final String TAG = "ClientLog";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void warn(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }
}
