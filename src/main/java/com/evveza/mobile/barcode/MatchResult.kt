package com.evveza.mobile.barcode

/** Outcome of a match: the decision, the best candidate if any, and all scored candidates. */
data class MatchResult(
    val decision: Decision,
    val best: Scored?,
    val candidates: List<Scored>
)
