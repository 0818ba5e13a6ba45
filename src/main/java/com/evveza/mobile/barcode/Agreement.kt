/*
 * Counts consecutive frames naming the same id, each close in time to the last, and confirms once
 * the run is long enough.
 */
package com.evveza.mobile.barcode

/**
 * Confirms a read only after [frames] consecutive frames carry the same
 * product, each within [windowMs] of the one before.
 */
class Agreement(
    private val frames: Int = 2,
    private val windowMs: Long = 3000,
) {
    private var id: String? = null
    private var count = 0
    private var lastAt = 0L

    fun offer(id: String?, at: Long): Boolean {
        val continues = id != null && id == this.id && (at - lastAt) <= windowMs
        // Null clears the run; a new id or a late repeat restarts it at one.
        count = if (continues) count + 1 else if (id == null) 0 else 1
        this.id = id
        lastAt = at
        return id != null && count >= frames
    }

    fun reset() { id = null; count = 0 }
}
