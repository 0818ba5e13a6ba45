// Stand-in for shrunk helpers of kotlin-stdlib (listOf) and androidx (the main-thread check).
package unnamed;

import android.os.Looper;

import java.util.Collections;
import java.util.List;

public final class MiscUtils {
    public static List singletonList(Object element) {
        return Collections.singletonList(element);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
