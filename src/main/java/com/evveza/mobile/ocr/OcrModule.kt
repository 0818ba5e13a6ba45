/*
 * scan and pick each require a foreground activity and a free slot. They store a single Pending
 * record holding the request code, the promise, the camera's file if there is one, and localized
 * strings, then launch an activity for result. onActivityResult matches the request code, clears
 * the slot, and resolves null on cancel or an empty capture. Otherwise it hands the image URI to a
 * single-thread worker, which re-encodes it through CameraPhoto.jpeg and resolves a result map.
 * settle is the shared cleanup for failed launches and for invalidate.
 */
package com.evveza.mobile.ocr

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.ext.SdkExtensions
import android.provider.MediaStore
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.evveza.mobile.Localized.INSTANCE as Localized
import com.evveza.mobile.R
import com.evveza.mobile.photo.CameraPhoto.INSTANCE as CameraPhoto
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Opens the camera or a picker on the device and returns the chosen image
 * as a resized JPEG.
 *
 * No text is recognised here: the `latin`/`devanagari` fields of
 * [scan]/[pick]'s result are always `null`.
 *
 * A captured photo exists only as a file this module itself wrote, so it is
 * deleted once read.
 */
class OcrModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext), ActivityEventListener {

  companion object {
    const val NAME = "PharmaOcr"

    /**
     * Stored in Pending.request and compared in onActivityResult, so results for any other request
     * code are ignored.
     */
    private const val REQUEST_CAMERA = 0x5031
    private const val REQUEST_PICK = 0x5032

    /** Longest edge of the returned copy, and its JPEG quality. */
    private const val MAX_SIDE = 2000
    private const val JPEG_QUALITY = 90
  }

  /** The one capture allowed to be in flight. */
  class Pending(
      val request: Int,
      val promise: Promise,
      val file: File?,
      /**
       * Strings for anything settled later on the worker thread, after
       * control has left [scan] or [pick].
       */
      val words: Resources,
  )

  /**
   * Set before an activity is launched and cleared by onActivityResult or settle; while it is
   * non-null, both scan and pick reject with busy.
   */
  private var pending: Pending? = null
  /**
   * A single thread decodes images one at a time, off the UI thread.
   */
  private val worker: ExecutorService = Executors.newSingleThreadExecutor()

  init {
    // Without this registration onActivityResult is never called; invalidate removes it.
    reactContext.addActivityEventListener(this)
  }

  // Event-emitter stubs; this module sends no events.
  @ReactMethod
  fun addListener(eventName: String) {}

  @ReactMethod
  fun removeListeners(count: Double) {}

  override fun getName() = NAME

  override fun invalidate() {
    reactContext.removeActivityEventListener(this)
    // Deletes any file left by an in-flight capture and frees the slot.
    pending?.let { settle(it) }
    // shutdown lets decodes already queued finish but accepts no new ones.
    worker.shutdown()
    super.invalidate()
  }

  /**
   * What this device can produce:
   *
   *  - `picker` and `scanner` are always reported.
   *  - `photoPicker` from Android 13 (33), and from Android 11 (30) when
   *    extension version 2 or later is present.
   *  - `onServer` is always true.
   */
  @ReactMethod
  fun isAvailable(promise: Promise) {
    promise.resolve(
        Arguments.createMap().apply {
          // available is fixed at true as well.
          putBoolean("available", true)
          putBoolean("scanner", true)
          putBoolean("picker", true)
          putBoolean("photoPicker", photoPickerAvailable())
          putBoolean("onServer", true)
        },
    )
  }

  /** `MediaStore.ACTION_PICK_IMAGES` can be launched. */
  private fun photoPickerAvailable(): Boolean = when {
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> true
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ->
        SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2
    else -> false
  }

  /**
   * Deletes the capture's file, clears [pending] if it is still this one,
   * and returns the promise for the caller to settle.
   */
  private fun settle(pending: Pending): Promise {
    // The file is null for picks, so only camera captures delete anything here.
    pending.file?.delete()
    // The identity check leaves a newer capture stored in pending untouched.
    if (this.pending === pending) this.pending = null
    return pending.promise
  }

  @ReactMethod
  fun pick(options: ReadableMap?, promise: Promise) {
    // Strings are resolved now so that results settled later on the worker use the caller's
    // language.
    val words = Localized.resources(reactContext, Localized.language(options))
    val activity = reactContext.currentActivity
    if (activity == null) {
      promise.reject("no_activity", words.getString(R.string.app_not_foreground))
      return
    }
    // The slot is shared with scan, so a pick during a camera capture is also refused.
    if (pending != null) {
      promise.reject("busy", words.getString(R.string.ocr_busy))
      return
    }

    // The same test that decides photoPicker in isAvailable, so the reported capability matches
    // what is launched.
    val intent = if (photoPickerAvailable()) {
      // The system photo picker.
      Intent(MediaStore.ACTION_PICK_IMAGES).apply { type = "image/*" }
    } else {
      // Without the photo picker, any app that can return an image.
      Intent(Intent.ACTION_GET_CONTENT).apply {
        type = "image/*"
        // Limits the choice to content that can be opened as a stream.
        addCategory(Intent.CATEGORY_OPENABLE)
      }
    }

    val pending = Pending(REQUEST_PICK, promise, null, words)
    // Stored before launching, so a second call made meanwhile sees busy.
    this.pending = pending
    try {
      activity.startActivityForResult(intent, REQUEST_PICK)
    } catch (e: Exception) {
      // settle frees the slot before the rejection, so a later call is not refused as busy.
      settle(pending).reject("picker_unavailable", words.getString(R.string.ocr_picker_unavailable))
    }
  }

  @ReactMethod
  fun scan(options: ReadableMap?, promise: Promise) {
    val words = Localized.resources(reactContext, Localized.language(options))
    val activity = reactContext.currentActivity
    if (activity == null) {
      promise.reject("no_activity", words.getString(R.string.app_not_foreground))
      return
    }
    if (pending != null) {
      promise.reject("busy", words.getString(R.string.ocr_camera_busy))
      return
    }

    // Nothing is stored in pending yet, so this failure only rejects.
    val captured = try {
      CameraPhoto.captureIntent(reactContext)!!
    } catch (e: Exception) {
      promise.reject("read_failed", words.getString(R.string.ocr_camera_failed))
      return
    }
    val (intent, file) = captured

    val pending = Pending(REQUEST_CAMERA, promise, file, words)
    this.pending = pending
    try {
      activity.startActivityForResult(intent, REQUEST_CAMERA)
    } catch (e: ActivityNotFoundException) {
      settle(pending).reject("no_camera", words.getString(R.string.ocr_no_camera))
    } catch (e: Exception) {
      settle(pending).reject("read_failed", words.getString(R.string.ocr_camera_failed))
    }
  }

  override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    val pending = pending ?: return
    // A result for the other request code leaves the pending capture in place.
    if (requestCode != pending.request) return
    // Freed before decoding, so a new scan or pick can start while the worker runs.
    this.pending = null

    val file = pending.file
    // For example, a camera returning RESULT_OK but leaving a 0-byte file counts as nothing
    // captured, and the promise resolves null rather than rejecting.
    if (
        // cancelled, or nothing captured
        resultCode != Activity.RESULT_OK ||
            file != null && file.length() == 0L
    ) {
      file?.delete()
      pending.promise.resolve(null)
      return
    }

    // The camera's output file, or the URI the picker chose.
    val uri = file?.let(Uri::fromFile) ?: data?.data
    // Reached only for a pick with no file, so there is nothing to delete.
    if (uri == null) {
      pending.promise.reject("no_image", pending.words.getString(R.string.ocr_no_image))
      return
    }

    // Decode and re-encode off the UI thread.
    worker.execute {
      // A file means the photo came from the camera.
      val source = file != null
      try {
        val image = CameraPhoto.jpeg(reactContext, uri, MAX_SIDE, JPEG_QUALITY)
        pending.promise.resolve(
            Arguments.createMap().apply {
              putString("source", if (source) "camera" else "picker")
              // width and height are copied up from the image map for convenience.
              putInt("width", image.getInt("width"))
              putInt("height", image.getInt("height"))
              // No text is recognised here.
              putNull("latin")
              putNull("devanagari")
              putMap("image", image)
            },
        )
      } catch (e: Throwable) {
        // Catching Throwable also covers errors such as OutOfMemoryError while decoding, so the
        // promise always settles.
        pending.promise.reject("read_failed", pending.words.getString(R.string.ocr_photo_failed))
      } finally {
        // Runs after success or failure, so the camera's file never outlives the read.
        file?.delete()
      }
    }
  }

  /**
   * Required by ActivityEventListener; new intents are not used here.
   */
  override fun onNewIntent(intent: Intent) = Unit
}
