/*
 * Each JavaScript call on this module is forwarded unchanged to FollowUp together with the
 * application context. The module keeps no state of its own and returns nothing to JavaScript
 * beyond what those calls give.
 */
package com.evveza.mobile.notify

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.evveza.mobile.notify.FollowUp.INSTANCE as FollowUp

/**
 * Exposes scheduling, showing and cancelling of the follow-up notification
 * to JavaScript.
 */
class NotifyModule(ctx: ReactApplicationContext) : ReactContextBaseJavaModule(ctx) {

  companion object {
    /**
     * The name JavaScript uses to look up this module.
     */
    const val NAME = "PharmaNotify"
  }

  override fun getName() = NAME

  @ReactMethod
  fun schedule() = FollowUp.schedule(reactApplicationContext)

  /**
   * The trailing underscore in when_ is needed because when is a Kotlin keyword; all four strings
   * are passed through in order.
   */
  @ReactMethod
  fun show(title: String, body: String, when_: String, tab: String) =
      FollowUp.show(reactApplicationContext, title, body, when_, tab)

  @ReactMethod
  fun cancel() = FollowUp.cancel(reactApplicationContext)
}
