/*
 * Bridges JavaScript to the native scanner screen. openLive checks for a foreground activity, a
 * free session and camera permission, installs the shared LiveScan callbacks, then starts
 * ScannerActivity with the config flags as intent extras. While the scanner is open, events reach
 * JavaScript through LiveScan.emit, and the live* calls push adds, status, choices and closing
 * back into it on the UI thread. onClosed resolves the open promise with the closing reason. The
 * index calls save or read the stored product index on a background thread.
 */
package com.evveza.mobile.barcode

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.SystemClock
import androidx.core.content.ContextCompat
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import com.evveza.mobile.Localized.INSTANCE as Localized
import com.evveza.mobile.R
import com.evveza.mobile.barcode.LiveScan.INSTANCE as LiveScan
import com.evveza.mobile.barcode.ScanIndexStore.INSTANCE as ScanIndexStore
import java.lang.ref.WeakReference

/** React Native bridge to the live scanner and its stored product index. */
class BarcodeModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName() = NAME

    /**
     * Missing or null keys read as false, so absent flags never throw.
     */
    private fun ReadableMap.flag(key: String): Boolean =
        hasKey(key) && !isNull(key) && getBoolean(key)

    /** Runs [block] on the UI thread against the open scanner, if it is still there. */
    private fun onScanner(block: ScannerActivity.() -> Unit) {
        UiThreadUtil.runOnUiThread {
            // Skipped silently when no scanner is registered, its reference was collected, or it
            // is finishing, so late calls from JavaScript do nothing.
            LiveScan.current?.get()?.takeUnless { it.isFinishing }?.block()
        }
    }

    /** Open the scanner. The promise resolves with the reason it closed. */
    @ReactMethod
    fun openLive(config: ReadableMap?, promise: Promise) {
        // Taken first and passed on as openedAt; elapsedRealtime keeps counting through sleep and
        // ignores wall-clock changes.
        val openedAt = SystemClock.elapsedRealtime()
        val language = Localized.language(config)
        val res = Localized.resources(reactContext, language)
        val activity = reactContext.currentActivity
        if (activity == null) { promise.reject("no_activity", res.getString(R.string.app_not_foreground)); return }
        // Reject rather than silently clobber a sitting session.
        if (LiveScan.onClosed != null) { promise.reject("busy", res.getString(R.string.scanner_busy)); return }

        if (ContextCompat.checkSelfPermission(reactContext, Manifest.permission.CAMERA) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            // A missing camera permission resolves rather than rejects, so callers see it as an
            // ordinary close reason.
            promise.resolve(Arguments.createMap().apply { putString("reason", "permission_denied") })
            return
        }

        // Events are dropped once the React instance is gone instead of being emitted into a
        // torn-down bridge.
        LiveScan.emit = { event ->
            if (reactContext.hasActiveReactInstance()) {
                reactContext.emitDeviceEvent(EVENT, event)
            }
        }
        // Clearing emit first stops further events reaching JavaScript once the scanner reports
        // its close.
        LiveScan.onClosed = { reason ->
            LiveScan.emit = null
            promise.resolve(Arguments.createMap().apply { putString("reason", reason) })
        }

        // Flags default to false; labels defaults to true when the config or its key is missing,
        // but an explicit null or false turns it off.
        val intent = Intent(activity, ScannerActivity::class.java)
            .putExtra("session", config?.flag("session") == true)
            .putExtra("photo", config?.flag("photo") == true)
            .putExtra("dev", config?.flag("dev") == true)
            .putExtra(
                "labels",
                config == null || !config.hasKey("labels") || config.flag("labels"),
            )
            .putExtra("openedAt", openedAt)
            .putExtra("language", language)
        // The host activity is held weakly so an open scanner does not keep it alive.
        LiveScan.host = WeakReference(activity)
        LiveScan.coversHost = true
        try {
            activity.startActivity(intent)
        } catch (exception: Exception) {
            // If the start throws, the shared state is rolled back so the next openLive is not
            // refused as busy.
            LiveScan.coversHost = false
            LiveScan.onClosed = null
            LiveScan.emit = null
            promise.reject("no_activity", res.getString(R.string.scanner_open_failed))
        }
    }

    @ReactMethod
    fun saveScanIndex(json: String, promise: Promise) {
        // Runs on a plain background thread to keep the save off the calling thread.
        Thread {
            try {
                val index = ScanIndexStore.save(reactContext, json)
                val result = Arguments.createMap().apply {
                    putString("version", index.version)
                    putInt("count", index.size)
                    putDouble("loadMs", ScanIndexStore.lastLoadMs.toDouble())
                }
                promise.resolve(result)
            } catch (exception: Exception) {
                promise.reject("index_invalid", "The product list could not be read.")
            }
        }.start()
    }

    @ReactMethod
    fun scanIndexInfo(promise: Promise) {
        Thread {
            val index = ScanIndexStore.load(reactContext)
            // Resolves null when load finds no index.
            promise.resolve(index?.let {
                Arguments.createMap().apply {
                    putString("version", it.version)
                    putInt("count", it.size)
                }
            })
        }.start()
    }

    @ReactMethod
    fun liveAdd(entry: ReadableMap) {
        // A null productId ends the call without touching the scanner.
        val id = entry.getString("productId") ?: return
        val name = if (entry.hasKey("name")) entry.getString("name") else null
        onScanner { addFromJs(id, name) }
    }

    @ReactMethod
    fun liveStatus(status: ReadableMap) {
        val text = if (status.hasKey("text")) status.getString("text") else null
        val found = if (status.hasKey("found")) status.getString("found") else null
        // Each number is read only when its key holds a value and passes null otherwise; frameAt
        // is read as a double, as JavaScript numbers are.
        val count = if (status.hasKey("count") && !status.isNull("count")) status.getInt("count") else null
        val frameAt = if (status.hasKey("frameAt") && !status.isNull("frameAt")) status.getDouble("frameAt") else null
        onScanner { applyStatus(text, found, count, frameAt) }
    }

    /** Closes the scanner with the reason "finished". */
    @ReactMethod
    fun liveFinish() = onScanner { finishWith("finished") }

    @ReactMethod
    fun liveDoneFailed() = onScanner { doneFailed() }

    @ReactMethod
    fun liveOcrDone(reached: Boolean) = onScanner { ocrDone(reached) }

    // Entries without an id are skipped; a missing name becomes empty.
    @ReactMethod
    fun liveChoices(list: ReadableArray) {
        // Built on the calling thread so the UI block only receives a finished list.
        val choices = (0 until list.size()).mapNotNull { i ->
            val m = list.getMap(i) ?: return@mapNotNull null
            val id = m.getString("id") ?: return@mapNotNull null
            Choice(id, m.getString("name") ?: "")
        }
        onScanner { showChoices(choices) }
    }

    companion object {
        const val NAME = "PharmaBarcode"
        const val EVENT = "PharmaLiveScan"
    }

}
