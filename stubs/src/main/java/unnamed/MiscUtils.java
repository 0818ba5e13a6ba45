// Stand-in for androidx's main-thread check.
package unnamed;

import android.os.Looper;

public final class MiscUtils {
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
