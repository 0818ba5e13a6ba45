package com.evveza.mobile.barcode

/**
 * Thresholds and switches that drive match decisions.
 */
data class MatchConfig(
    val auto: Double = 0.85,
    val margin: Double = 0.08,
    val suggest: Double = 0.60,
    val fuzzyAuto: Boolean = false,
    val agreeFrames: Int = 2,
    val singleFrame: Double = 0.95,
    val rearmMs: Long = 1500
)
