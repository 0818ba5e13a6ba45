/*
 * Bridges speech capture to React Native JavaScript. start either runs the platform's on-device
 * recognizer on the main thread, or records 16 kHz mono PCM on a worker thread and hands it back
 * as base64 WAV. Every start takes a new session number, and every event is a map carrying its
 * type and session, sent on one device event channel. emit drops any event whose session is no
 * longer current, so callbacks from an abandoned attempt go silent. The volatile stopRequested and
 * cancelRequested flags are set from bridge calls and polled by the recorder loop and the
 * recognizer callbacks. When the recognizer fails with a listed error before any speech, the same
 * session falls back to the recorder.
 */
package com.evveza.mobile.speech

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.util.Base64
import androidx.core.content.ContextCompat
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.log10
import kotlin.math.sqrt

class SpeechModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * Raised by every start and halt; callbacks capture their own value and compare it with this
     * to tell that they are stale.
     */
    @Volatile private var session = 0
    /**
     * Set by stop and cleared by start; the recorder loop ends with outcome "stopped" and keeps
     * the audio, and the recognizer path skips its fallback.
     */
    @Volatile private var stopRequested = false
    @Volatile private var cancelRequested = false
    /**
     * Written by startRecorder and joined by halt; the thread behind it owns the AudioRecord until
     * record releases it.
     */
    @Volatile private var worker: Thread? = null
    /**
     * Non-null only while an on-device session is live; it is created, driven and destroyed from
     * main-thread runnables and callbacks.
     */
    private var recognizer: SpeechRecognizer? = null

    override fun getName() = NAME

    /**
     * No-ops: events go out through emitDeviceEvent whether or not these are called.
     */
    @ReactMethod fun addListener(eventName: String) {}
    @ReactMethod fun removeListeners(count: Double) {}

    @ReactMethod
    fun isAvailable(promise: Promise) {
        val map: WritableMap = Arguments.createMap()
        map.putBoolean(
            "available",
            reactContext.packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE),
        )
        map.putBoolean("onDevice", onDeviceAvailable())
        promise.resolve(map)
    }

    @ReactMethod
    fun start(options: ReadableMap, promise: Promise) {
        if (ContextCompat.checkSelfPermission(reactContext, Manifest.permission.RECORD_AUDIO) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            promise.reject("permission", "Microphone permission is not granted.")
            return
        }
        // Clamped to 1..30, so 90 becomes 30, 0 becomes 1, and a missing or null value gives 30.
        val maxSeconds =
            if (options.hasKey("maxSeconds") && !options.isNull("maxSeconds"))
                options.getInt("maxSeconds").coerceIn(1, MAX_SECONDS) else MAX_SECONDS
        val locale = if (options.hasKey("locale") && !options.isNull("locale"))
            options.getString("locale") else null
        val hints: List<String> = if (options.hasKey("hints") && !options.isNull("hints"))
            // Entries that are not strings are dropped silently, and a null array yields no hints.
            options.getArray("hints")?.toArrayList()?.filterIsInstance<String>() ?: emptyList()
        else emptyList()
        // halt raises session before the increment below, so ids move by two per start (5 after
        // halt becomes 6). The flags are reset afterwards because halt sets cancelRequested.
        halt()
        val current = ++session
        stopRequested = false
        cancelRequested = false
        // Without a locale the recorder path is always taken, even when an on-device recognizer
        // exists.
        val canUseOnDevice =
            locale != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                onDeviceAvailable()
        if (canUseOnDevice) {
            // SpeechRecognizer must be created and driven from the main thread.
            UiThreadUtil.runOnUiThread { listenOnDevice(current, locale!!, hints, maxSeconds) }
            // Resolves before the recognizer exists; any later failure arrives as an error event,
            // or as a silent switch to recording.
            promise.resolve(current)
            return
        }
        // The recorder opens synchronously, so failing to open it rejects the promise with the
        // code "audio" instead of emitting an event.
        val error = startRecorder(current, maxSeconds)
        if (error != null) promise.reject(error, "The microphone could not be opened.")
        else promise.resolve(current)
    }

    @ReactMethod
    fun stop(promise: Promise) {
        // The recorder loop checks this once per 20 ms frame and then delivers what it captured;
        // the recognizer is only asked to stop, so final results or an error still end its
        // session.
        stopRequested = true
        UiThreadUtil.runOnUiThread {
            if (recognizer != null) {
                try {
                    recognizer?.stopListening()
                } catch (_: Exception) {
                }
                // Final results may still arrive; destroy on reaching them or on error.
            }
        }
        promise.resolve(null)
    }

    @ReactMethod
    fun cancel(promise: Promise) {
        // session is not raised here, so the recorder's own "end" still passes emit; the loop sees
        // the flag and emits nothing else.
        cancelRequested = true
        val current = session
        UiThreadUtil.runOnUiThread { cancelSession(current) }
        promise.resolve(null)
    }

    override fun invalidate() {
        halt()
        super.invalidate()
    }

    /** Cancels whatever may be running and waits briefly for the recording thread to finish. */
    private fun halt() {
        // Makes every in-flight callback stale, so even their "end" events are dropped. The join
        // is capped at 500 ms, and the thread may still be running afterwards.
        session++
        cancelRequested = true
        worker?.join(500)
        worker = null
        UiThreadUtil.runOnUiThread { destroyRecognizer() }
    }

    /** Ends an on-device recognition session; the recording thread stops on its own via cancelRequested. */
    private fun cancelSession(current: Int) {
        // Emits "end" only when a recognizer was live; on the recorder path, "end" comes from
        // record instead.
        if (recognizer != null) {
            destroyRecognizer()
            emit(current, "end")
        }
    }

    private fun destroyRecognizer() {
        try {
            recognizer?.destroy()
        } catch (_: Exception) {
        }
        recognizer = null
    }

    /**
     * The SDK check short-circuits, so the API 33 call never runs on older versions.
     */
    private fun onDeviceAvailable(): Boolean {
        // isOnDeviceRecognitionAvailable is API 33+.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && try {
            SpeechRecognizer.isOnDeviceRecognitionAvailable(reactContext)
        } catch (_: Exception) {
            false
        }
    }

    /** EXTRA_PREFER_OFFLINE listening with partial results; no raw audio is retained. */
    private fun listenOnDevice(
        current: Int,
        locale: String,
        hints: List<String>,
        maxSeconds: Int,
    ) {
        // The posted runnable may run after another start or halt has already moved session on.
        if (current != session) return
        // A null result and a thrown exception both fall back to recording within the same
        // session, still on the main thread.
        val r = try {
            SpeechRecognizer.createOnDeviceSpeechRecognizer(reactContext)
        } catch (_: Exception) {
            // Creation can throw despite the availability probe.
            fallBack(current, maxSeconds)
            return
        } ?: run {
            fallBack(current, maxSeconds)
            return
        }
        recognizer = r
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale)
            putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
            putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5)
            putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, true)
            // Bias the engine toward the provided vocabulary.
            if (hints.isNotEmpty()) {
                putStringArrayListExtra(
                    RecognizerIntent.EXTRA_BIASING_STRINGS,
                    ArrayList<String>(hints),
                )
            }
        }
        // Becomes true once the engine reports the user is actually speaking.
        var heard = false
        // Kept in an array so the anonymous listener can update it; starting at 0 means the first
        // RMS callback always emits.
        val lastVolumeAt = LongArray(1)
        r.setRecognitionListener(object : RecognitionListener {
            override fun onReadyForSpeech(params: Bundle?) {
                emit(current, "ready")
            }

            override fun onRmsChanged(rmsdB: Float) {
                val now = SystemClock.elapsedRealtime()
                // Throttles volume events to one per 100 ms whatever rate the engine reports at.
                if (now - lastVolumeAt[0] >= VOLUME_EVERY_MS) {
                    lastVolumeAt[0] = now
                    emit(current, "volume") { map -> map.putDouble("rms", rmsdB.toDouble()) }
                }
            }

            override fun onBufferReceived(buffer: ByteArray?) {}

            override fun onBeginningOfSpeech() {
                heard = true
            }

            override fun onEndOfSpeech() {
                emit(current, "speechEnd")
            }

            override fun onPartialResults(partialResults: Bundle?) {
                emit(current, "partial") { map -> map.putArray("results", alternatives(partialResults)) }
            }

            // Only the first of results or error acts, because destroyRecognizer clears the
            // recognizer before the events go out.
            override fun onResults(results: Bundle?) {
                if (current != session) return
                destroyRecognizer()
                emit(current, "final") { map -> map.putArray("results", alternatives(results)) }
                emit(current, "end")
            }

            override fun onError(error: Int) {
                if (current != session) return
                // Falls back only if no speech began and the user has not pressed stop; otherwise
                // the error is mapped to a code for JavaScript.
                if (!heard && !stopRequested && error in FALL_BACK) {
                    // The model may not be on this device; ask for it to be downloaded.
                    if (error == SpeechRecognizer.ERROR_LANGUAGE_UNAVAILABLE) {
                        try {
                            // The download request is best effort; failures are ignored and this
                            // session records either way.
                            r.triggerModelDownload(intent)
                        } catch (_: Exception) {
                        }
                    }
                    destroyRecognizer()
                    fallBack(current, maxSeconds)
                    return
                }
                destroyRecognizer()
                emit(current, "error") { map -> map.putString("code", code(error, heard)) }
                emit(current, "end")
            }

            override fun onEvent(eventType: Int, params: Bundle?) {}
        })
        try {
            // If startListening throws, the recognizer is torn down and the session switches to
            // recording.
            r.startListening(intent)
        } catch (_: Exception) {
            destroyRecognizer()
            fallBack(current, maxSeconds)
        }
    }

    /** Records with AudioRecord instead when on-device recognition could not be used. */
    private fun fallBack(current: Int, maxSeconds: Int) {
        // On failure the error goes out as an event, because the start promise has already
        // resolved.
        if (current != session) return
        val error = startRecorder(current, maxSeconds)
        if (error != null) {
            emit(current, "error") { map -> map.putString("code", error) }
            emit(current, "end")
        }
    }

    /**
     * ERROR_NO_MATCH becomes "no_speech" when onBeginningOfSpeech never fired and "no_match" after
     * it did; unlisted errors also map to "no_match".
     */
    private fun code(error: Int, heard: Boolean) = when (error) {
        SpeechRecognizer.ERROR_AUDIO -> "audio"
        SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> "permission"
        SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> "no_speech"
        SpeechRecognizer.ERROR_NO_MATCH -> if (heard) "no_match" else "no_speech"
        else -> "no_match"
    }

    private fun alternatives(bundle: Bundle?): WritableArray {
        val array = Arguments.createArray()
        if (bundle == null) return array
        // A missing transcript list yields an empty array rather than an error.
        val list = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION) ?: return array
        val scores = bundle.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES)
        list.forEachIndexed { index, transcript ->
            val map = Arguments.createMap()
            map.putString("transcript", transcript)
            // -1 marks "no confidence reported".
            map.putDouble("confidence", scores?.getOrNull(index)?.toDouble() ?: -1.0)
            array.pushMap(map)
        }
        return array
    }

    /** Starts 16 kHz mono PCM capture on a worker thread; returns an error code, or null on success. */
    private fun startRecorder(current: Int, maxSeconds: Int): String? {
        // The requested buffer is at least FRAME*2*10 = 6400 bytes, which is 200 ms of 16-bit
        // audio; a larger platform minimum wins.
        val minSize = AudioRecord.getMinBufferSize(
            RATE,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
        )
        val record = try {
            AudioRecord(
                MediaRecorder.AudioSource.VOICE_RECOGNITION,
                RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                maxOf(minSize, FRAME * 2 * 10),
            )
        } catch (_: Exception) {
            null
        }
        // A recorder that is built but not initialized is released here so the microphone is not
        // held.
        if (record == null || record.state != AudioRecord.STATE_INITIALIZED) {
            record?.release()
            return "audio"
        }
        try {
            record.startRecording()
        } catch (_: Exception) {
            record.release()
            return "audio"
        }
        // From here the worker owns the recorder; record releases it in its finally block.
        worker = Thread({ this.record(current, record, maxSeconds) }, "PharmaSpeech").also { it.start() }
        return null
    }

    private fun record(current: Int, record: AudioRecord, maxSeconds: Int) {
        // The initial 256,000 bytes hold 8 s at 32,000 bytes per second; the stream grows past
        // that as needed.
        val pcm = ByteArrayOutputStream(256_000)
        val buffer = ShortArray(FRAME)
        // checksum is reused every frame to turn samples into little-endian bytes, the byte order
        // the WAV data needs.
        val checksum = ByteBuffer.allocate(FRAME * 2).order(ByteOrder.LITTLE_ENDIAN)
        // For example, 30 s gives 480,000 samples.
        val maxSamples = maxSeconds * RATE
        var recordedSamples = 0
        val started = SystemClock.elapsedRealtime()
        var speechLastAt = 0L
        var speechDetected = false
        var lastVolumeAt = 0L
        // Per-session baseline (mean RMS of the first frames) so detection adapts to ambient noise.
        var noiseRms = 0.0
        var framesSeen = 0
        var outcome = "stopped"
        emit(current, "ready")
        try {
            while (true) {
                // Checked before stopRequested, so cancel wins when both are set.
                if (cancelRequested || current != session) {
                    outcome = "cancelled"
                    break
                }
                if (stopRequested) break
                val read = record.read(buffer, 0, buffer.size)
                if (read < 0) {
                    outcome = "audio"
                    break
                }
                if (read == 0) continue
                checksum.clear()
                var sumSquares = 0.0
                for (i in 0 until read) {
                    checksum.putShort(buffer[i])
                    sumSquares += buffer[i].toDouble() * buffer[i]
                }
                // Only read*2 bytes are copied, since a short read leaves older bytes at the end
                // of the array.
                pcm.write(checksum.array(), 0, read * 2)
                recordedSamples += read
                val rms = sqrt(sumSquares / read)
                val now = SystemClock.elapsedRealtime()
                framesSeen++
                if (framesSeen <= CALIBRATION_FRAMES) {
                    // A running mean over the first ten frames: after a first frame of 100, a
                    // second frame of 120 gives 110.
                    noiseRms = if (framesSeen == 1) rms else noiseRms + (rms - noiseRms) / framesSeen
                }
                // With a baseline of 100 the threshold is max(500, 300) = 500; with a baseline of
                // 200 it becomes 600.
                if (framesSeen > CALIBRATION_FRAMES &&
                    rms > maxOf(MIN_SPEECH_RMS, noiseRms * SPEECH_RATIO)
                ) {
                    speechDetected = true
                    speechLastAt = now
                }
                if (now - lastVolumeAt >= VOLUME_EVERY_MS) {
                    // dB above the ambient baseline, mapped 0..1 over a 30 dB range.
                    val level =
                        if (rms <= 1.0) 0.0
                        else {
                            // The baseline is floored at 50: with a baseline of 100 and an RMS of
                            // 1000, db is 20, giving a level of about 0.67.
                            val db = 20.0 * log10(rms / maxOf(noiseRms, 50.0))
                            (db / 30.0).coerceIn(0.0, 1.0)
                        }
                    emit(current, "volume") { map -> map.putDouble("level", level) }
                    lastVolumeAt = now
                }
                // Reaching the cap ends the loop with "stopped", so the audio is still delivered.
                if (recordedSamples >= maxSamples) break
                // A gap of 1.2 s after the last loud frame ends the take normally, and the audio
                // follows as "recorded".
                if (speechDetected && now - speechLastAt >= SILENCE_MS) {
                    emit(current, "speechEnd")
                    break
                }
                // After 8 s with no loud frame the take is discarded as "no_speech".
                if (!speechDetected && now - started >= NO_SPEECH_MS) {
                    outcome = "no_speech"
                    break
                }
            }
        } catch (_: Exception) {
            // An exception in read or in processing counts as an audio failure, and the captured
            // audio is discarded.
            outcome = "audio"
        } finally {
            // Yield the microphone as soon as RECORDING ENDS, before the encode/emit below.
            try {
                // The microphone is freed here, before the audio is encoded and emitted below.
                record.stop()
            } catch (_: Exception) {
            }
            record.release()
        }
        // Cancelled: just emit end. Errors: no audio to keep. Otherwise: hand back base64 WAV.
        when (outcome) {
            "cancelled" -> Unit
            "stopped" ->
                if (recordedSamples == 0) {
                    // Stopping before any samples were read reports "no_speech" instead of an
                    // empty recording.
                    emit(current, "error") { map -> putErrorCode("no_speech", map) }
                } else {
                    val wav = wav(pcm.toByteArray())
                    emit(current, "recorded") { map -> putRecordedAudio(wav, recordedSamples, map) }
                }
            else -> emit(current, "error") { map -> putErrorCode(outcome, map) }
        }
        // "end" always closes the session, even after a cancel; emit still drops it if halt has
        // moved session on.
        emit(current, "end")
    }

    private fun putErrorCode(code: String, map: WritableMap) {
        map.putString("code", code)
    }

    private fun putRecordedAudio(wav: ByteArray, recordedSamples: Int, map: WritableMap) {
        map.putString("audio", Base64.encodeToString(wav, Base64.NO_WRAP))
        // Integer math: 24,000 samples give 1500 ms.
        map.putInt("durationMs", recordedSamples * 1000 / RATE)
    }

    private fun wav(pcm: ByteArray): ByteArray {
        // A 44-byte header for 16-bit mono audio at RATE; for 1 s of audio (32,000 bytes), the
        // RIFF size field is 32,036.
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        header.put("RIFF".toByteArray(Charsets.US_ASCII))
        header.putInt(36 + pcm.size)
        header.put("WAVE".toByteArray(Charsets.US_ASCII))
        header.put("fmt ".toByteArray(Charsets.US_ASCII))
        header.putInt(16) // PCM fmt chunk size
        header.putShort(1) // audio format: PCM
        header.putShort(1) // mono
        header.putInt(RATE)
        header.putInt(RATE * 2) // byte rate
        header.putShort(2) // block align
        header.putShort(16) // bits per sample
        header.put("data".toByteArray(Charsets.US_ASCII))
        header.putInt(pcm.size)
        return header.array() + pcm
    }

    private fun emit(
        current: Int,
        type: String,
        body: (WritableMap) -> Unit = {},
    ) {
        // Filtering here keeps stale recognizer callbacks and late worker frames from reaching
        // JavaScript.
        if (current != session) return
        val map: WritableMap = Arguments.createMap()
        map.putString("type", type)
        map.putInt("session", current)
        body(map)
        // Events raised while no React instance is active are dropped, not queued.
        if (reactContext.hasActiveReactInstance()) {
            reactContext.emitDeviceEvent(EVENT, map)
        }
    }

    companion object {
        const val NAME = "PharmaSpeech"
        const val EVENT = "PharmaSpeechEvent"
        private const val RATE = 16_000
        private const val FRAME = 320 // 20 ms at 16 kHz
        private const val MAX_SECONDS = 30
        /**
         * SILENCE_MS counts from the last loud frame, while NO_SPEECH_MS counts from the start of
         * recording.
         */
        private const val SILENCE_MS = 1_200L
        private const val NO_SPEECH_MS = 8_000L
        private const val VOLUME_EVERY_MS = 100L

        // A frame is "speech" when it rises clearly above the calibrated ambient baseline.
        // Ten frames (~200 ms) calibrate the baseline before detection arms.
        private const val CALIBRATION_FRAMES = 10
        /**
         * A frame must be three times the baseline RMS and also above MIN_SPEECH_RMS, so quiet
         * rooms still need real volume.
         */
        private const val SPEECH_RATIO = 3.0
        private const val MIN_SPEECH_RMS = 500.0

        // Errors before any speech that switch to recording instead of reporting an error.
        private val FALL_BACK =
            setOf(
                SpeechRecognizer.ERROR_NETWORK_TIMEOUT,
                SpeechRecognizer.ERROR_NETWORK,
                SpeechRecognizer.ERROR_SERVER,
                SpeechRecognizer.ERROR_CLIENT,
                SpeechRecognizer.ERROR_RECOGNIZER_BUSY,
                SpeechRecognizer.ERROR_TOO_MANY_REQUESTS,
                SpeechRecognizer.ERROR_SERVER_DISCONNECTED,
                SpeechRecognizer.ERROR_LANGUAGE_NOT_SUPPORTED,
                SpeechRecognizer.ERROR_LANGUAGE_UNAVAILABLE,
                SpeechRecognizer.ERROR_CANNOT_CHECK_SUPPORT,
            )
    }
}
