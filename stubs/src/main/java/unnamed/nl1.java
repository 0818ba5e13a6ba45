// Replacement for androidx.core's NotificationManagerCompat (shrunk name nl1): b is the platform
// NotificationManager; a posts under the follow-up notification's id 4101.
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public final class nl1 {
  public final NotificationManager b;

  public nl1(Context context) {
    b = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  /** Posts the notification, untagged, as id 4101. */
  public void a(Notification notification) {
    b.notify(null, 4101, notification);
  }
}
