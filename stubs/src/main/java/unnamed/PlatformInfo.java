// Stand-in for media3's Util.DEVICE_DEBUG_INFO.
package unnamed;

import android.os.Build;

public final class PlatformInfo {
    public static final String DESCRIPTION = Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", "
            + Build.VERSION.SDK_INT;
}
