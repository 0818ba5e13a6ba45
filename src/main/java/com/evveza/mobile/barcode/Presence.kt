/*
 * Decides whether a code counts as a new presentation. lastSeen holds the latest sighting per
 * code, and taken holds the codes already accepted; both take and seen refresh the sighting time.
 */
package com.evveza.mobile.barcode

/**
 * Held-presence tracking: a code is taken once per presentation. A taken code
 * is taken again only after it has gone unseen for at least [rearmMs].
 */
class Presence(
    private val rearmMs: Long = 1500,
) {
    private val lastSeen = HashMap<String, Long>()
    private val taken = HashSet<String>()

    /** Is this taken code currently in view? False once it has gone unseen for rearmMs. */
    fun inView(
        code: String,
        now: Long,
    ): Boolean = lastSeen[code]?.let { taken.contains(code) && now - it < rearmMs } ?: false

    fun seen(
        code: String,
        now: Long,
    ) {
        lastSeen[code] = now
    }

    /** Try to take a code. Returns true if it's a fresh presentation (take it). */
    fun take(
        code: String,
        now: Long,
    ): Boolean {
        val prev = lastSeen[code]
        lastSeen[code] = now
        // With the default of 1500, a code taken at 0, seen at 1000 and taken again at 2000 is
        // refused. lastSeen also moves to 2000, so continuous sightings never re-arm the code.
        if (taken.contains(code) && prev != null && now - prev < rearmMs) return false
        taken.add(code)
        return true
    }

    /** Drops all state for this code; its next sighting is a fresh presentation. */
    fun forget(code: String) {
        lastSeen.remove(code)
        taken.remove(code)
    }
}
