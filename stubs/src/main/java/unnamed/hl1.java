// Replacement for androidx.core's NotificationCompat.BigTextStyle (shrunk name hl1): Y is the
// big text that il1 shows when the notification is expanded.
package unnamed;

public final class hl1 {
  public CharSequence Y;
}
