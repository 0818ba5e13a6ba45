// Replacement for androidx.core's NotificationCompat: only the Builder calls and the BigTextStyle
// that FollowUp makes. build hands the fields on to a platform Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public final class NotificationCompat {
  private NotificationCompat() {}

  /** What a notification shows when expanded; set on a Builder with setStyle. */
  public abstract static class Style {
    /** Puts this style on the platform builder. */
    abstract void apply(Notification.Builder builder);
  }

  /** A large block of text for the expanded notification. */
  public static final class BigTextStyle extends Style {
    private CharSequence bigText;

    public BigTextStyle bigText(CharSequence text) {
      bigText = Builder.limitCharSequenceLength(text);
      return this;
    }

    @Override
    void apply(Notification.Builder builder) {
      builder.setStyle(new Notification.BigTextStyle().bigText(bigText));
    }
  }

  public static final class Builder {
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    private final Context context;
    private final String channelId;
    private final long when = System.currentTimeMillis();
    private int smallIcon;
    private CharSequence contentTitle;
    private CharSequence contentText;
    private PendingIntent contentIntent;
    private Style style;
    private boolean autoCancel;

    public Builder(Context context, String channelId) {
      this.context = context;
      this.channelId = channelId;
    }

    /** The text cut to 5120 characters, as NotificationCompat limits it. */
    static CharSequence limitCharSequenceLength(CharSequence text) {
      return text != null && text.length() > MAX_CHARSEQUENCE_LENGTH
          ? text.subSequence(0, MAX_CHARSEQUENCE_LENGTH)
          : text;
    }

    public Builder setSmallIcon(int icon) {
      smallIcon = icon;
      return this;
    }

    public Builder setContentTitle(CharSequence title) {
      contentTitle = limitCharSequenceLength(title);
      return this;
    }

    public Builder setContentText(CharSequence text) {
      contentText = limitCharSequenceLength(text);
      return this;
    }

    public Builder setContentIntent(PendingIntent intent) {
      contentIntent = intent;
      return this;
    }

    public Builder setStyle(Style style) {
      this.style = style;
      return this;
    }

    /** A tap on the notification removes it. */
    public Builder setAutoCancel(boolean autoCancel) {
      this.autoCancel = autoCancel;
      return this;
    }

    /** Builds the platform notification. */
    public Notification build() {
      final Notification.Builder builder =
          Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
              ? new Notification.Builder(context, channelId)
              : new Notification.Builder(context);
      builder
          .setWhen(when)
          .setSmallIcon(smallIcon)
          .setContentTitle(contentTitle)
          .setContentText(contentText)
          .setContentIntent(contentIntent)
          .setAutoCancel(autoCancel);
      if (style != null) {
        style.apply(builder);
      }
      return builder.build();
    }
  }
}
