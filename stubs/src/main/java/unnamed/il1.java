// Replacement for androidx.core's NotificationCompat.Builder (shrunk name il1): p carries the small
// icon, e the title, f the text, g the tap intent; a builds a platform Notification from them.
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public final class il1 {
  private final Context context;
  private final String channelId;
  private hl1 style;
  private boolean autoCancel;
  public final Notification p = new Notification();
  public CharSequence e;
  public CharSequence f;
  public PendingIntent g;

  public il1(Context context, String channelId) {
    this.context = context;
    this.channelId = channelId;
    p.when = System.currentTimeMillis();
  }

  /** The text cut to 5120 characters, as NotificationCompat limits it. */
  public static CharSequence b(CharSequence text) {
    return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
  }

  /** Sets the style. */
  public void e(hl1 style) {
    this.style = style;
  }

  /** Auto-cancel: a tap on the notification removes it. */
  public void c() {
    autoCancel = true;
  }

  /** Builds the platform notification. */
  public Notification a() {
    final Notification.Builder builder =
        Build.VERSION.SDK_INT >= 26
            ? new Notification.Builder(context, channelId)
            : new Notification.Builder(context);
    builder
        .setWhen(p.when)
        .setSmallIcon(p.icon)
        .setContentTitle(e)
        .setContentText(f)
        .setContentIntent(g)
        .setAutoCancel(autoCancel);
    if (style != null) {
      builder.setStyle(new Notification.BigTextStyle().bigText(style.Y));
    }
    return builder.build();
  }
}
