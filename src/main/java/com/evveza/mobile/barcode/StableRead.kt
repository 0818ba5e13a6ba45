/*
 * Filters a stream of per-frame barcode values, promoting one only when it repeats within the pair
 * window or is flagged verified, and then suppressing that value for the repeat interval.
 * lastValue and lastAt carry the previous read from call to call, while accepted records when each
 * value was last promoted.
 */
package com.evveza.mobile.barcode

/**
 * Promotes barcode reads only when they are safe against false readings:
 *
 * 1. A code must appear on two frames within the pair window, unless the
 *    caller marks the read as verified.
 * 2. A promoted code is not promoted again until the repeat interval has
 *    passed.
 */
class StableRead(
    private val pairWindowMs: Long = 700,
    private val repeatMs: Long = 2000,   // minimum time before the same value is promoted again
) {
    private var lastValue: String? = null
    private var lastAt = 0L
    private val accepted = HashMap<String, Long>()

    /** Returns the code to promote this frame, or null. */
    fun offer(value: String?, verified: Boolean, now: Long): String? {
        if (value == null) {
            // An empty frame keeps the previous value until the window lapses, so a gap between
            // two reads of the same code still lets them pair.
            if (now - lastAt > pairWindowMs) lastValue = null
            return null
        }
        // With a read of A at 0 ms, A at 500 ms pairs; A at 800 ms does not pair, but it becomes
        // the new value to pair with.
        val paired = value == lastValue && now - lastAt <= pairWindowMs
        lastValue = value
        lastAt = now
        if (!paired && !verified) return null
        val previous = accepted[value]
        // A value promoted at 1000 ms is suppressed at 2500 ms and promoted again at 3000 ms.
        if (previous != null && now - previous < repeatMs) return null
        accepted[value] = now
        return value
    }

    companion object {
        /**
         * Format names whose codes carry a check digit; isStrong accepts only these.
         */
        private val CHECK_DIGIT = setOf("EAN_13", "EAN_8", "UPC_A", "UPC_E", "ITF_14")

        // Strong only for check-digit formats, with both flags set and at least three reads.
        fun isStrong(format: String, reads: Int, verified: Boolean, complete: Boolean): Boolean =
            verified && complete && CHECK_DIGIT.contains(format) && reads >= 3
    }
}
