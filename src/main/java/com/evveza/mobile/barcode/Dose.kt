/*
 * Matches strengths by unit and near-equal value; 500 against 500.0004 passes, since the tolerance
 * is 500 × 1e-6 = 0.0005.
 */
package com.evveza.mobile.barcode

import kotlin.math.abs
import kotlin.math.max

/** A strength as a value and its unit. [sameAs] allows a tolerance that scales with
 *  the value, about one part per million, and never less than 1e-6. */
data class Dose(val value: Double, val unit: String) {
    fun sameAs(other: Dose): Boolean =
        unit == other.unit &&
            abs(value - other.value) <= max(1.0, value) * 1e-6
}
