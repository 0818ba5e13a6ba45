// Stand-in for CameraX's Logger.
package unnamed;

import android.util.Log;

public final class LogUtil {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
