/*
 * Every broadcast this receiver gets first calls FollowUp.schedule, whatever its action. Only an
 * intent whose action equals ACTION then asks JobScheduler to run FollowUpJobService once any
 * network connection is available.
 */
package com.evveza.mobile.notify

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.evveza.mobile.notify.FollowUp.INSTANCE as FollowUp

/**
 * Re-arms the follow-up alarm and, for the follow-up action, queues
 * [FollowUpJobService].
 */
class FollowUpReceiver : BroadcastReceiver() {

  companion object {
    /**
     * Compared exactly against the intent's action.
     */
    const val ACTION = "com.evveza.mobile.FOLLOW_UP"
  }

  override fun onReceive(context: Context, intent: Intent) {
    // Re-arm the next alarm first.
    FollowUp.schedule(context)

    // Any other action stops here, after re-arming.
    if (intent.action != ACTION) return

    val scheduler = context.getSystemService(JobScheduler::class.java)!!

    // Uses FollowUpJobService.JOB_ID, so a job still waiting for network is replaced, not
    // duplicated.
    scheduler.schedule(
        JobInfo
            .Builder(FollowUpJobService.JOB_ID, ComponentName(context, FollowUpJobService::class.java))
            // Needs a network connection.
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .build(),
    )
  }
}
