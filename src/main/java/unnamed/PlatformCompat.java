/*
 * Static helpers that each forward to one Android platform call, covering notification channels,
 * camera output configuration, color spaces, the configuration color mode, bitmap decoding and
 * canvas clipping. They keep no state, and each call needs a platform level that provides the API
 * it forwards to.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Path;
import android.hardware.camera2.params.OutputConfiguration;
import android.util.Size;

public abstract class PlatformCompat {

    public static NotificationChannel findNotificationChannel(final NotificationManager notificationManager) {
        // Returns null when no channel with this fixed id has been created.
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static NotificationChannel createFollowUpChannel(final String name) {
        // The channel id is always follow_up; the parameter supplies only the user-visible name.
        return new NotificationChannel("follow_up", name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static OutputConfiguration createOutputConfiguration(final Size size, final Class<?> clazz) {
        return new OutputConfiguration(size, clazz);
    }

    public static ColorSpace getSrgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    public static void setColorMode(final Configuration configuration, final int colorMode) {
        configuration.colorMode = colorMode;
    }

    public static void clipOutPath(final Canvas canvas, final Path path) {
        canvas.clipOutPath(path);
    }

    public static void setPreferredColorSpace(final BitmapFactory.Options options, final ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }


}
