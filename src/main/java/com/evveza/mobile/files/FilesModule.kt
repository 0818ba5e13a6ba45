/*
 * Exposes a React Native method that opens the system document picker and later settles its
 * promise with the chosen file's name and contents. pickText stores the promise, localized strings
 * and the sheets flag, then launches the picker; onActivityResult takes that state back and hands
 * the read to a single background thread. The file is read up to a size limit and returned as
 * base64 if it is a ZIP and sheets are allowed; otherwise it is rejected if it contains a zero
 * byte, or decoded to text. Only one pick can be outstanding at a time.
 */
package com.evveza.mobile.files

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Base64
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
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.Charset
import java.nio.charset.CodingErrorAction
import java.util.concurrent.Executors

/**
 * Lets the user pick a file from any document provider via the system picker
 * and returns its display name and decoded text. When sheets are allowed, a
 * ZIP container is returned as base64 instead.
 */
class FilesModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext), ActivityEventListener {

    override fun getName() = NAME

    /**
     * Non-null while a pick is outstanding; pickText sets it, and onActivityResult and invalidate
     * clear it.
     */
    @Volatile private var pending: Promise? = null
    private var pendingWords: Resources? = null
    private var pendingSheets = false
    /**
     * A single thread runs file reads one after another, away from the thread that delivers the
     * activity result.
     */
    private val worker = Executors.newSingleThreadExecutor()

    init {
        reactContext.addActivityEventListener(this)
    }

    @ReactMethod
    fun pickText(options: ReadableMap?, promise: Promise) {
        // Strings are resolved in the requested language now, because rejections raised later on
        // the worker must use the same language.
        val words = Localized.resources(reactContext, Localized.language(options))
        val activity = reactContext.currentActivity
        if (activity == null) {
            promise.reject("no_activity", words.getString(R.string.app_not_foreground))
            return
        }
        // A second call while a pick is outstanding is rejected, so the stored promise is never
        // overwritten.
        if (pending != null) {
            promise.reject("busy", words.getString(R.string.files_busy))
            return
        }

        val requestedTypes = options
            ?.takeIf { it.hasKey("mimeTypes") && !it.isNull("mimeTypes") }
            ?.getArray("mimeTypes")
            ?.toArrayList()
            ?.map { it.toString() }
            ?.toTypedArray()
            ?: arrayOf("text/*")

        // The broad type combined with EXTRA_MIME_TYPES lets the picker filter by the whole list.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, requestedTypes)

        pending = promise
        pendingWords = words
        // True only when allowSheets is present, non-null and true.
        pendingSheets = options?.takeIf { it.hasKey("allowSheets") && !it.isNull("allowSheets") }?.getBoolean("allowSheets") == true
        try {
            activity.startActivityForResult(intent, REQUEST_PICK)
        } catch (e: Exception) {
            // Clearing pending here keeps the next call from being rejected as busy.
            pending = null
            promise.reject("unavailable", words.getString(R.string.files_unavailable))
        }
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_PICK) return
        // Results for other request codes, or with no stored promise, are ignored; pending is
        // cleared before reading, so a new pick may start while this one is still being read.
        val promise = pending ?: return
        val words = pendingWords ?: reactContext.resources
        val sheets = pendingSheets
        pending = null
        val uri = data?.data
        // A cancelled pick or a missing URI resolves to null rather than rejecting.
        if (resultCode != Activity.RESULT_OK || uri == null) {
            promise.resolve(null)
            return
        }
        worker.execute { read(uri, promise, words, sheets) }
    }

    // required by the listener interface; nothing to do here
    override fun onNewIntent(intent: Intent) = Unit

    // Reads at most MAX_BYTES into memory on the worker thread.
    private fun read(uri: Uri, promise: Promise, words: Resources, sheets: Boolean) {
        val bytes = try {
            val buffer = ByteArrayOutputStream()
            // use closes the stream on every path, including the early return when the size limit
            // is exceeded.
            reactContext.contentResolver.openInputStream(uri).use { input ->
                if (input == null) throw IllegalStateException("no stream")
                val chunk = ByteArray(65536)
                while (true) {
                    val read = input.read(chunk)
                    if (read < 0) break
                    buffer.write(chunk, 0, read)
                    // Checked after each chunk, so memory stays within MAX_BYTES plus one 64 KiB
                    // chunk; a file of exactly 4 MiB still passes because the test is strictly
                    // greater.
                    if (buffer.size() > MAX_BYTES) {
                        promise.reject("too_large", words.getString(R.string.files_too_large))
                        return
                    }
                }
            }
            buffer.toByteArray()
        } catch (e: Exception) {
            promise.reject("read_failed", words.getString(R.string.files_read_failed))
            return
        }
        // The ZIP branch comes first, so an archive is never rejected by the zero-byte test below.
        if (sheets && isZip(bytes)) {
            promise.resolve(Arguments.createMap().apply {
                putString("name", displayName(uri))
                putString("base64", Base64.encodeToString(bytes, Base64.NO_WRAP))
            })
            return
        }
        // Any zero byte is taken to mean binary content.
        if (bytes.any { it == 0.toByte() }) {
            promise.reject("not_text", words.getString(R.string.files_not_text))
            return
        }
        // A leading byte-order mark is removed from the decoded text.
        val text = decode(bytes).removePrefix("\uFEFF")
        val result: WritableMap = Arguments.createMap().apply {
            putString("name", displayName(uri))
            putString("text", text)
        }
        promise.resolve(result)
    }

    /**
     * Checks for the four-byte ZIP local file header signature, so at least four bytes are
     * required.
     */
    private fun isZip(bytes: ByteArray): Boolean =
        bytes.size > 3 && bytes[0] == 0x50.toByte() && bytes[1] == 0x4B.toByte() && bytes[2] == 0x03.toByte() && bytes[3] == 0x04.toByte()

    // Strict decode as UTF-8; malformed or unmappable input
    // falls back to Windows-1252.
    private fun decode(bytes: ByteArray): String {
        return try {
            Charsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(bytes))
                .toString()
        } catch (invalid: CharacterCodingException) {
            // This String constructor replaces undecodable bytes instead of throwing, so this
            // fallback always produces text.
            String(bytes, Charset.forName("windows-1252"))
        }
    }

    private fun displayName(uri: Uri): String {
        try {
            // The query may return null; returning from inside use closes the cursor and leaves
            // the method with the provider's display name.
            reactContext.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getString(0)
                }
        } catch (e: Exception) {
            // fall through to last path segment
        }
        // Falls back to the part of the URI's last segment after its last slash, or to file.csv
        // when the URI has no path.
        return uri.lastPathSegment?.substringAfterLast('/') ?: "file.csv"
    }

    override fun onUserLeaveHint(activity: Activity?) {
        super<ActivityEventListener>.onUserLeaveHint(activity)
    }

    // Detaches from activity events and stops the worker when the module is torn down.
    override fun invalidate() {
        // Stops receiving picker results and forgets any pending promise before the worker is shut
        // down.
        reactContext.removeActivityEventListener(this)
        pending = null
        worker.shutdown()
        super.invalidate()
    }

    companion object {
        const val NAME = "PharmaFiles"
        /**
         * Identifies this module's picker result among all results that reach the activity
         * listener.
         */
        private const val REQUEST_PICK = 0x5041
        /**
         * 4 × 1024 × 1024 = 4,194,304 bytes.
         */
        private const val MAX_BYTES = 4 * 1024 * 1024
    }
}
