/*
 * Decides whether a new OCR request may go out: trySend checks the in-flight flag and the elapsed
 * time, then records the send, and done clears the flag once the reply arrives.
 */
package com.evveza.mobile.barcode

/**
 * Single-in-flight plus minimum-interval gate for OCR requests. At most one request may be in
 * flight at a time and no two sends may be closer than [minIntervalMs]; a request still in
 * flight after [timeoutMs] no longer blocks new sends.
 */
class OcrThrottle(
    private val minIntervalMs: Long = 1500L,
    private val timeoutMs: Long = 8000L
) {
    private var inFlight = false
    // Far in the past, yet small enough that subtracting it from a timestamp cannot overflow.
    private var sentAt = -4611686018427387904L

    /** True iff an OCR send is permitted now, marking it in-flight. */
    fun trySend(now: Long): Boolean {
        if (inFlight && now - sentAt < timeoutMs) return false   // still busy
        // Applies even after done: a send at 1000 ms after one at 0 is refused under the 1500 ms
        // default.
        if (now - sentAt < minIntervalMs) return false           // too soon since last send
        inFlight = true
        sentAt = now
        return true
    }

    /** Marks the in-flight request as finished. */
    fun done() { inFlight = false }
}
