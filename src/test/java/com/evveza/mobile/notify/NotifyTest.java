/*
 * Robolectric tests that drive the follow-up reminder code the way its callers do. The native
 * module is fetched from a started React host and its schedule, show and cancel methods are
 * called. The system's side is then played by firing the alarm, calling the receiver or starting
 * the job service directly. The flow under test runs from one inexact alarm to FollowUpReceiver,
 * which re-arms the alarm and queues a job for FollowUpJobService. That service runs a headless
 * JavaScript task and ends the job when the task finishes.
 */
package com.evveza.mobile.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.evveza.mobile.MainActivity;
import com.evveza.mobile.MainApplication;
import com.evveza.mobile.R;
import com.facebook.react.defaults.DefaultReactHost;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;
import com.facebook.react.jstasks.HeadlessJsTaskContext;
import com.facebook.react.runtime.ReactHostImpl;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotifyTest {
  private Application app;
  /**
   * Kept as the implementation type so the tests can reach its background executor and its
   * instance-event listener list directly.
   */
  private ReactHostImpl host;

  @Before
  public void setUp() {
    // Clears the static host field first, so getReactHost is not handed the host an earlier test
    // left behind.
    DefaultReactHost.reactHost = null;
    app = RuntimeEnvironment.getApplication();
    host = (ReactHostImpl) ((MainApplication) app).getReactHost();
  }

  /** JavaScript's part: starts the host and gets the module by name. */
  private NotifyModule module() {
    // start() is called on every lookup, so tests may call module() repeatedly. The cast assumes
    // the name resolves to NotifyModule.
    return (NotifyModule) host.start().getNativeModule("PharmaNotify");
  }

  private ShadowAlarmManager alarms() {
    return shadowOf(app.getSystemService(AlarmManager.class));
  }

  private ShadowNotificationManager notifications() {
    return shadowOf(app.getSystemService(NotificationManager.class));
  }

  @Test
  public void scheduleArmsOneInexactAlarmAtTheNextHalfPastNine() {
    // Read before scheduling, so it bounds the trigger time from below.
    final long now = System.currentTimeMillis();
    module().schedule();
    // A second schedule must not add another alarm: the assertion below expects exactly one.
    module().schedule();
    final List<ScheduledAlarm> armed = alarms().getScheduledAlarms();
    assertEquals(1, armed.size());
    final ScheduledAlarm alarm = armed.get(0);
    assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
    assertTrue(alarm.isAllowWhileIdle());
    // Any window other than the exact marker means an inexact alarm.
    assertTrue(alarm.getWindowLengthMs() != ShadowAlarmManager.WINDOW_EXACT);
    final Calendar at = Calendar.getInstance();
    at.setTimeInMillis(alarm.getTriggerAtMs());
    assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
    assertEquals(30, at.get(Calendar.MINUTE));
    assertEquals(0, at.get(Calendar.SECOND));
    // The next 09:30 is at most a day away, and the bound of 25 hours (90,000,000 ms) leaves an
    // hour to spare. Called at 09:31, for instance, the trigger lands about 23 h 59 min later.
    assertTrue(at.getTimeInMillis() > now && at.getTimeInMillis() <= now + 25 * 3_600_000L);
    // The alarm's PendingIntent must carry a broadcast for FollowUpReceiver with its ACTION, which
    // is how the firing test below reaches the receiver.
    final Intent fired = shadowOf(alarm.operation).getSavedIntent();
    assertEquals(FollowUpReceiver.class.getName(), fired.getComponent().getClassName());
    assertEquals(FollowUpReceiver.ACTION, fired.getAction());
  }

  @Test
  public void showPostsTheFollowUpThatOpensItsLink() {
    // The arguments are channel name, title, body and link. This link uses the app's own scheme
    // and is kept as given.
    module().show("Reminders", "Refill due", "Amoxil runs out tomorrow", "evveza://refills/12");
    // The channel id is fixed as follow_up, while its visible name comes from the first argument.
    assertEquals("Reminders", app.getSystemService(NotificationManager.class)
        .getNotificationChannel("follow_up").getName());
    // 4101 is the fixed id of the follow-up notification, and the cancel test relies on the same
    // id.
    final Notification posted = notifications().getNotification(4101);
    assertEquals(R.drawable.ic_notification, posted.getSmallIcon().getResId());
    assertEquals("Refill due", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    assertEquals("Amoxil runs out tomorrow",
        posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    // The body also goes into the big-text style, so the expanded notification shows it in full.
    assertEquals("Amoxil runs out tomorrow",
        posted.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    // Tapping must open MainActivity with a VIEW intent whose data is the link.
    final Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
    assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    assertEquals(Intent.ACTION_VIEW, tap.getAction());
    assertEquals("evveza://refills/12", tap.getDataString());
  }

  /** Plays a device where the app may not post notifications. */
  @Implements(NotificationManager.class)
  public static class RefusingNotificationManager extends ShadowNotificationManager {
    @Implementation
    @Override
    protected void notify(String tag, int id, Notification notification) {
      // Thrown for every notify call, so any notification the module posts on this device fails
      // the way a missing permission does.
      throw new SecurityException("POST_NOTIFICATIONS not granted");
    }
  }

  @Test
  public void showSendsOtherLinksToRefills() {
    // An https link is not passed through: the tap intent gets the refills link instead.
    module().show("Reminders", "Refill due", "Soon", "https://example.com/refills");
    assertEquals("evveza://refills",
        shadowOf(notifications().getNotification(4101).contentIntent).getSavedIntent().getDataString());
  }

  @Test
  @Config(shadows = RefusingNotificationManager.class)
  public void showSwallowsAMissingNotificationPermission() {
    module().show("Reminders", "Refill due", "Soon", "evveza://refills");
    // Nothing is posted and no exception reaches the test, so show must catch the
    // SecurityException.
    assertEquals(0, notifications().size());
  }

  @Test
  public void cancelRemovesTheAlarmAndOnlyTheFollowUp() {
    final NotificationManager manager = app.getSystemService(NotificationManager.class);
    module().schedule();
    module().show("Reminders", "Refill due", "Soon", "evveza://refills");
    // A second notification, id 7, on the same channel, posted straight to the manager.
    manager.notify(7, new Notification.Builder(app, "follow_up").setSmallIcon(R.drawable.ic_notification).build());
    // After cancel the alarm is gone and only id 4101 is removed. The id 7 notification remains,
    // so cancel must not clear every notification.
    module().cancel();
    assertTrue(alarms().getScheduledAlarms().isEmpty());
    assertNull(notifications().getNotification(4101));
    assertEquals(1, notifications().size());
  }

  @Test
  public void theAlarmReArmsAndQueuesTheFollowUpJob() {
    module().schedule();
    // The system's part: the alarm fires, and its broadcast reaches the receiver in the manifest.
    final ScheduledAlarm armed = alarms().peekNextScheduledAlarm();
    // fireAlarm sends the alarm's broadcast, and idling the main looper lets the receiver run
    // before the checks.
    alarms().fireAlarm(armed);
    shadowOf(Looper.getMainLooper()).idle();
    // Still one alarm, but a different object: the receiver armed a new alarm rather than keeping
    // the fired one.
    assertEquals(1, alarms().getScheduledAlarms().size());
    assertTrue(alarms().peekNextScheduledAlarm() != armed);
    // Exactly one pending job, with the service's JOB_ID and a requirement of any network
    // connection.
    final List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
    assertEquals(1, jobs.size());
    assertEquals(FollowUpJobService.JOB_ID, jobs.get(0).getId());
    assertEquals(FollowUpJobService.class.getName(), jobs.get(0).getService().getClassName());
    assertEquals(JobInfo.NETWORK_TYPE_ANY, jobs.get(0).getNetworkType());
  }

  @Test
  public void otherBroadcastsOnlyReArm() {
    // A boot broadcast delivered straight to the receiver re-arms the alarm but queues no job.
    // Only the follow-up ACTION does that.
    new FollowUpReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
    assertEquals(1, alarms().getScheduledAlarms().size());
    assertTrue(app.getSystemService(JobScheduler.class).getAllPendingJobs().isEmpty());
  }

  /**
   * JobParameters has no public constructor, so one is read from an empty parcel, and onStartJob
   * gets only this placeholder.
   */
  private static JobParameters params() {
    final Parcel parcel = Parcel.obtain();
    try {
      return JobParameters.CREATOR.createFromParcel(parcel);
    } finally {
      // Recycled in finally, so the pooled parcel goes back even if creation throws.
      parcel.recycle();
    }
  }

  @Test
  public void theJobRunsTheTaskAndEndsWhenItFinishes() {
    // Unlike the next test, the host is started before the job, so the task can begin as soon as
    // the looper runs.
    host.start();
    final FollowUpJobService service = Robolectric.setupService(FollowUpJobService.class);
    // true means the job keeps running after onStartJob returns, until the service calls
    // jobFinished.
    assertTrue(service.onStartJob(params()));
    shadowOf(Looper.getMainLooper()).idle();
    final HeadlessJsTaskContext tasks =
        HeadlessJsTaskContext.getInstance(host.getCurrentReactContext());
    // There is one active headless task, keyed by its task id, with the key PharmaFollowUp.
    assertEquals(1, tasks.activeTaskConfigs.size());
    final int id = tasks.activeTaskConfigs.keySet().iterator().next();
    assertEquals("PharmaFollowUp", tasks.activeTaskConfigs.get(id).taskKey);
    // Another task finishing leaves the job running.
    tasks.startTask(new HeadlessJsTaskConfig(null, null, null), id + 1);
    tasks.finishTask(id + 1);
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(shadowOf(service).getIsJobFinished());
    tasks.finishTask(id);
    shadowOf(Looper.getMainLooper()).idle();
    // Finishing the job's own task ends the job without asking for a reschedule.
    assertTrue(shadowOf(service).getIsJobFinished());
    assertFalse(shadowOf(service).getIsRescheduleNeeded());
  }

  @Test
  public void theJobWaitsForTheHostToStart() throws Exception {
    final FollowUpJobService service = Robolectric.setupService(FollowUpJobService.class);
    assertTrue(service.onStartJob(params()));
    // The host was never started here, so the job service has to start it. Submitting a no-op to
    // the host's background executor and waiting on it lets earlier queued work run first,
    // provided that executor runs tasks in order. Idling the main looper then delivers what that
    // work posted.
    host.bgExecutor.submit(() -> null).get();
    shadowOf(Looper.getMainLooper()).idle();
    // The task still starts once the host is up.
    assertEquals(1,
        HeadlessJsTaskContext.getInstance(host.getCurrentReactContext()).activeTaskConfigs.size());
    // No instance-event listener is left on the host after the task starts.
    assertTrue(host.reactInstanceEventListeners.isEmpty());
  }
}
