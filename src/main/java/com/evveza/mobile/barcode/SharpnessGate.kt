/*
 * Keeps a decaying peak of recent sharpness values and accepts a frame only if it clears both the
 * fixed floor and a fraction of that peak.
 */
package com.evveza.mobile.barcode

/**
 * Passes only sharp frames. Sharpness is scored against an absolute floor and
 * against an adaptive ceiling (a decaying running maximum).
 *
 * Pure and platform-free: handed the sharpness number, returns the verdict.
 */
class SharpnessGate(
    private val floor: Double = 25.0,      // minimum sharpness accepted
    private val relative: Double = 0.45,   // a frame must reach this fraction of the decaying peak
    private val decay: Double = 0.97,      // per-call decay of the peak
) {
    var peak = 0.0
        private set

    fun isSharp(sharpness: Double): Boolean {
        // The peak updates before the test, so a new record frame checks against itself; with peak
        // 100, a frame of 40 sets the peak to 97 and fails because 40 < 43.65.
        peak = maxOf(sharpness, peak * decay)
        return sharpness >= floor && sharpness >= peak * relative
    }
}
