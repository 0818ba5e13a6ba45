// Stand-in for Fresco's FLog: formats, then logs.
package unnamed;

import android.util.Log;

public final class FormatLog {
    public static void warn(String tag, String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }
}
