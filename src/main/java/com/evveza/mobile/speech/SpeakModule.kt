/*
 * Bridges React Native calls to Android's text-to-speech engine and settles each speak promise
 * when its utterance ends. The engine is created lazily on the first request. Until its init
 * callback records the result, requests wait in a queue that is drained once, into either speaking
 * or rejection. A single pending id/promise pair links speak to the progress listener, and a new
 * speak or a stop resolves the earlier promise first.
 */
package com.evveza.mobile.speech

import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import java.util.Locale
import java.util.UUID

/**
 * Reads text aloud with the phone's on-device
 * `android.speech.tts.TextToSpeech` engine.
 *
 * ## Lifecycle
 *
 * TTS may not be ready at the first `speak` call (its init is asynchronous), so
 * calls queue until [TextToSpeech.OnInitListener] fires.
 */
class SpeakModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

  private var tts: TextToSpeech? = null
  /**
   * Null means init has not reported yet, true means usable and false means init failed; the init
   * callback sets it once.
   */
  private var ready: Boolean? = null
  /**
   * Each queued callback checks ready again when it runs, so it takes the right branch after init.
   */
  private val waiting = mutableListOf<() -> Unit>()

  /** The promise for the utterance currently being spoken, if any. */
  private var pending: Pair<String, Promise>? = null

  override fun getName(): String = NAME

  /**
   * Runs a branch at once if the init result is known; otherwise it queues the request and creates
   * the engine only if none exists, so early calls share one engine. It holds the module's lock, as
   * the init callback does, so no request is queued after the queue was drained.
   */
  @Synchronized
  private fun withEngine(onReady: () -> Unit, onUnavailable: () -> Unit) {
    when (ready) {
      true -> onReady()
      false -> onUnavailable()
      null -> {
        waiting.add { runIfReady(onReady = onReady, onUnavailable = onUnavailable) }
        if (tts == null) {
          tts = TextToSpeech(reactApplicationContext) { status -> onEngineReady(status) }
        }
      }
    }
  }

  private fun runIfReady(onReady: () -> Unit, onUnavailable: () -> Unit) {
    if (ready == true) onReady() else onUnavailable()
  }

  /**
   * The progress listener is attached only on success, because a failed engine never speaks.
   */
  @Synchronized
  private fun onEngineReady(status: Int) {
    ready = status == TextToSpeech.SUCCESS
    if (ready == true) {
      tts?.setOnUtteranceProgressListener(progress)
    }
    // Drain even on failure: the queued promises must reject, not hang.
    val callbacks = waiting.toList()
    // Copying and then clearing means each queued request runs exactly once.
    waiting.clear()
    callbacks.forEach { it() }
  }

  /**
   * Resolves the pending promise once its utterance is done, fails or is
   * stopped.
   */
  private val progress = object : UtteranceProgressListener() {
    override fun onStart(utteranceId: String?) {}

    override fun onDone(utteranceId: String?) = finish(utteranceId)

    @Deprecated("Deprecated in Java")
    override fun onError(utteranceId: String?) = finish(utteranceId)

    override fun onStop(utteranceId: String?, interrupted: Boolean) = finish(utteranceId)

    // Intermediate pieces carry suffixed ids that never match pending, so only the final piece
    // settles the promise; errors resolve it rather than reject it.
    private fun finish(utteranceId: String?) = synchronized(this@SpeakModule) {
      val current = pending ?: return
      if (current.first != utteranceId) return
      pending = null
      current.second.resolve(null)
    }
  }

  /**
   * "hi" selects Hindi (India) and any other code selects English (India). For example, a max
   * input length of 4000 gives a limit of 3999, so 9000 characters are read as pieces of 3999,
   * 3999 and 1002 with ids id-0, id-1 and id.
   */
  @ReactMethod
  fun speak(text: String, language: String, promise: Promise) = withEngine(
    onReady = {
      val engine = tts!!
      val locale = if (language == "hi") Locale("hi", "IN") else Locale("en", "IN")
      val available = engine.setLanguage(locale)
      if (available == TextToSpeech.LANG_MISSING_DATA ||
        available == TextToSpeech.LANG_NOT_SUPPORTED
      ) {
        promise.reject(
          "language_missing",
          "This phone has no ${locale.displayLanguage} voice."
        )
        return@withEngine
      }

      // Empty text speaks nothing, so its promise is settled at once.
      if (text.isEmpty()) {
        promise.resolve(null)
        return@withEngine
      }

      // A new request interrupts the old one, so the old promise is settled here.
      pending?.second?.resolve(null)
      val id = UUID.randomUUID().toString()
      pending = id to promise

      // Slightly slower than the default rate.
      engine.setSpeechRate(0.95f)

      // Long text is read in pieces because the engine has a length cap.
      // The first piece flushes the queue, the rest are appended to it.
      val limit = TextToSpeech.getMaxSpeechInputLength() - 1
      val pieces = text.chunked(limit)
      pieces.forEachIndexed { index, piece ->
        engine.speak(
          piece,
          if (index == 0) TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD,
          Bundle(),
          // Only the final piece carries the id the Promise waits on.
          if (index == pieces.size - 1) id else "${id}-$index"
        )
      }
    },
    onUnavailable = { rejectUnavailable(promise) }
  )

  /**
   * Resolves its own promise even when no engine was ever created.
   */
  @ReactMethod
  fun stop(promise: Promise) {
    tts?.stop()
    // Settle the interrupted request's promise before dropping it.
    synchronized(this) {
      pending?.second?.resolve(null)
      pending = null
    }
    promise.resolve(null)
  }

  private fun rejectUnavailable(promise: Promise) {
    promise.reject("unavailable", "Reading aloud isn't available on this phone.")
  }

  /**
   * Stops and releases the engine when the React context is torn down.
   */
  override fun invalidate() {
    tts?.stop()
    tts?.shutdown()
    tts = null
    super.invalidate()
  }

  companion object {
    const val NAME = "PharmaSpeak"
  }
}
