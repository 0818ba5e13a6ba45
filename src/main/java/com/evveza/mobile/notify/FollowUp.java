/*
 * Keeps one daily follow-up reminder and posts its notification. schedule arms a single alarm for
 * the next 9:30 local time, which fires FollowUpReceiver; cancel disarms that same alarm and
 * clears the notification. Both rebuild the same PendingIntent through alarmIntent, which is how
 * cancel finds the alarm schedule armed. The alarm is one-shot, so a later reminder needs schedule
 * to be called again. show builds the notification, makes sure its channel exists, and points a
 * tap at MainActivity with a checked deep link.
 */
package com.evveza.mobile.notify;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.evveza.mobile.MainActivity;
import com.evveza.mobile.R;

import java.util.Calendar;

/**
 * Once-a-day follow-up reminder: a single inexact alarm aimed at daily 9:30 (inexact, so Doze
 * batching is fine and no exact-alarm permission is needed) that fires {@link FollowUpReceiver},
 * and the notification it posts.
 */
@SuppressWarnings("all")
public final class FollowUp {

  /** Name of the follow-up task. */
  @NonNull public static final String TASK = "PharmaFollowUp";

  /** Id of the follow-up notification. */
  private static final int NOTIFICATION_ID = 4101;

  /**
   * Local wall-clock hour, in the 24-hour range Calendar.HOUR_OF_DAY uses.
   */
  private static final int HOUR = 9;

  private static final int MINUTE = 30;

  @NonNull private static final String CHANNEL = "follow_up";

  /**
   * Stateless singleton; all state lives in the system alarm and notification services.
   */
  public static final FollowUp INSTANCE = new FollowUp();

  private FollowUp() {}

  /** Broadcast to {@link FollowUpReceiver} fired by the alarm. */
  @NonNull
  private PendingIntent alarmIntent(@NonNull final Context context) {
    // Request code 0 plus the same component and action always yield the same PendingIntent
    // identity, so a new schedule replaces the old alarm and cancel can match it.
    return PendingIntent.getBroadcast(
        context,
        0,
        new Intent(context, FollowUpReceiver.class).setAction("com.evveza.mobile.FOLLOW_UP"),
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }

  /** Idempotent: re-arming replaces the single pending alarm, never stacking. */
  public void schedule(@NonNull final Context context) {
    // Builds today's 9:30:00 in the default time zone, then moves it forward if that moment has
    // passed, e.g. a call at 10:00 targets tomorrow 9:30, and a call at 8:00 targets today.
    final Calendar at = Calendar.getInstance();
    at.set(Calendar.HOUR_OF_DAY, HOUR);
    at.set(Calendar.MINUTE, MINUTE);
    at.set(Calendar.SECOND, 0);
    if (at.getTimeInMillis() <= System.currentTimeMillis()) {
      at.add(Calendar.DAY_OF_YEAR, 1);
    }
    // RTC_WAKEUP uses wall-clock time and wakes the device; setAndAllowWhileIdle lets the alarm
    // fire during Doze, though its timing is not exact.
    context
        .getSystemService(AlarmManager.class)
        .setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), alarmIntent(context));
  }

  /** Cancels the pending alarm and removes the notification. */
  public void cancel(@NonNull final Context context) {
    context.getSystemService(AlarmManager.class).cancel(alarmIntent(context));
    // Removes only the untagged notification with NOTIFICATION_ID; other notifications stay.
    context.getSystemService(NotificationManager.class).cancel(NOTIFICATION_ID);
  }

  /**
   * Posts one nudge. Deep links outside the {@code evveza://} scheme fall back to the refills
   * screen.
   */
  public void show(
      @NonNull final Context context,
      @NonNull final String channelName,
      @NonNull final String title,
      @NonNull final String body,
      @NonNull final String deepLink) {
    final NotificationManager manager = context.getSystemService(NotificationManager.class);
    // Channels exist only from Android O. Creating a channel that already exists does not add a
    // second one; it only refreshes the name the user sees.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      manager.createNotificationChannel(
          new NotificationChannel(CHANNEL, channelName, NotificationManager.IMPORTANCE_DEFAULT));
    }
    final Intent open =
        new Intent(context, MainActivity.class)
            .setAction(Intent.ACTION_VIEW)
            .setData(Uri.parse(deepLink.startsWith("evveza://") ? deepLink : "evveza://refills"))
            .setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // Request code 0 with FLAG_UPDATE_CURRENT means each show overwrites the earlier tap intent's
    // data, so only the latest deep link is used.
    final PendingIntent pendingIntent =
        PendingIntent.getActivity(
            context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    final Notification notification =
        new NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build();
    // Without notification permission the post throws SecurityException; it is swallowed so show
    // never fails because of it.
    try {
      manager.notify(NOTIFICATION_ID, notification);
    } catch (final SecurityException ignored) {
      // Notification permission not granted; ignored.
    }
  }
}
