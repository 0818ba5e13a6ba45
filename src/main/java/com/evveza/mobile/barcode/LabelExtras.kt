package com.evveza.mobile.barcode

/**
 * Extra details read from a product label: batch number, expiry and MRP. Each is null when
 * it was not found.
 */
data class LabelExtras(
    val batch: String?,
    val expiry: String?,
    val mrp: String?
)
