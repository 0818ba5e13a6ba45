/*
 * Runs a JavaScript headless task as a scheduled job and ends the job only when that task reports
 * it has finished. onStartJob keeps the job parameters, then either hands an already available
 * React context straight to run, or adds a one-shot ReactInstanceEventListener and dispatches
 * HostInitRunnable so that run happens once a context exists. run registers this service for task
 * events and starts the task on the UI thread, recording its id. onHeadlessJsTaskFinish matches
 * that id, unregisters and calls jobFinished; onStopJob only unregisters.
 */
package com.evveza.mobile.notify

import android.app.job.JobParameters
import android.app.job.JobService
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.jstasks.HeadlessJsTaskConfig
import com.facebook.react.jstasks.HeadlessJsTaskContext
import com.facebook.react.jstasks.HeadlessJsTaskEventListener
import com.facebook.react.jstasks.NoRetryPolicy
import com.facebook.react.runtime.ReactHostImpl
import com.facebook.react.runtime.internal.bolts.Task
import com.evveza.mobile.MainApplication
import unnamed.HostInitRunnable

/**
 * Runs the follow-up headless task when [FollowUpReceiver] queues it.
 */
class FollowUpJobService : JobService(), HeadlessJsTaskEventListener {

  companion object {
    /**
     * FollowUpReceiver schedules with this same id, so scheduling again replaces a job that is
     * still pending rather than adding a second one.
     */
    const val JOB_ID = 4102
  }

  private var react: ReactContext? = null
  private var params: JobParameters? = null
  /**
   * Stays -1 until the UI-thread block in run stores the started task's id; finish events for any
   * other id are ignored.
   */
  private var taskId = -1
  /** Removes the React context listener of a job that is still waiting for JS to start. */
  private var stopWaiting: (() -> Unit)? = null

  override fun onStartJob(params: JobParameters): Boolean {
    this.params = params

    // Returning false tells JobScheduler no work is in progress, so the job ends at once.
    val host = (application as MainApplication).reactHost as ReactHostImpl? ?: return false
    host.currentReactContext?.let {
      run(it)
      return true
    }

    // JS isn't running yet: wait for the React context, then start the host.
    val listener = object : ReactInstanceEventListener {
      override fun onReactContextInitialized(ctx: ReactContext) {
        // Removing itself makes the listener fire only once per job start.
        host.reactInstanceEventListeners.remove(this)
        run(ctx)
      }
    }
    // Added before the dispatch below, so the initialization callback cannot be missed.
    host.reactInstanceEventListeners.add(listener)
    stopWaiting = { host.reactInstanceEventListeners.remove(listener) }

    Task.call(HostInitRunnable(host, 0), host.bgExecutor)

    // True keeps the job alive until jobFinished is called from onHeadlessJsTaskFinish.
    return true
  }

  override fun onStopJob(parameters: JobParameters): Boolean {
    react?.let { HeadlessJsTaskContext.getInstance(it).headlessJsTaskEventListeners.remove(this) }
    stopWaiting?.invoke()

    // False asks JobScheduler not to reschedule the stopped job.
    return false
  }

  /**
   * Registers for task events, then starts the task on the UI thread.
   */
  private fun run(ctx: ReactContext) {
    react = ctx

    val manager = HeadlessJsTaskContext.getInstance(ctx).also {
      it.addTaskEventListener(this)
    }

    UiThreadUtil.runOnUiThread(Runnable {
      val request =
        HeadlessJsTaskConfig(FollowUp.TASK, Arguments.createMap(), NoRetryPolicy.INSTANCE)
      // Locking the manager makes taking the next id and starting the task one step for anything
      // else that locks the same manager.
      val id = synchronized(manager) {
        manager.lastTaskId.incrementAndGet().also { manager.startTask(request, it) }
      }
      taskId = id
    })
  }

  override fun onHeadlessJsTaskStart(id: Int) {}

  override fun onHeadlessJsTaskFinish(id: Int) {
    if (id != taskId) return

    react?.let { HeadlessJsTaskContext.getInstance(it).headlessJsTaskEventListeners.remove(this) }
    // False: a finished task is not retried.
    params?.let { jobFinished(it, false) }
  }
}
