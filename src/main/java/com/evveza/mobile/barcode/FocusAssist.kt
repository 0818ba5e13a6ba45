/*
 * Counts blurry frames in a run and signals a focus when the run is long enough, no code is being
 * chased and the rate limit allows. A shorter first run may apply early on.
 */
package com.evveza.mobile.barcode

/**
 * Decides when to fire a focus while frames stay blurry: after [blurryFrames]
 * blurry frames in a row, at most once per [minIntervalMs].
 */
class FocusAssist(
    private val blurryFrames: Int = 8,
    private val minIntervalMs: Long = 2500,
    // Blurry frames needed for the first trigger, if it comes within
    // [firstWithinMs] of the first frame seen.
    private val firstBlurryFrames: Int = blurryFrames,
    private val firstWithinMs: Long = Long.MAX_VALUE,
) {
    private var blurryRun = 0
    /**
     * Halved minimum so frameAt - lastTriggerAt stays in range and, for non-negative frame times,
     * the first trigger is never rate limited.
     */
    private var lastTriggerAt = Long.MIN_VALUE / 2
    private var startedAt = -1L

    /** How many times this has asked for a focus, for observation. */
    var triggers = 0
        private set

    /** To every frame. Returns true when a focus should be fired now. */
    fun onFrame(sharp: Boolean, frameAt: Long, chasingCode: Boolean = false): Boolean {
        if (startedAt < 0) startedAt = frameAt
        blurryRun = if (sharp) 0 else blurryRun + 1
        // Early applies only before the first trigger, only if the first threshold is lower, and
        // only within firstWithinMs of startedAt.
        val early = triggers == 0 && firstBlurryFrames < blurryFrames &&
            frameAt - startedAt <= firstWithinMs
        val needed = if (early) firstBlurryFrames else blurryFrames
        // No focus while a code is being chased.
        if (blurryRun >= needed &&
            !chasingCode &&
            frameAt - lastTriggerAt >= minIntervalMs
        ) {
            // An early trigger does not start the rate limit.
            if (!early) lastTriggerAt = frameAt
            blurryRun = 0
            triggers++
            return true
        }
        return false
    }
}
