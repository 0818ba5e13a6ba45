package com.evveza.mobile.barcode

/** One row of the scanner's cart. */
data class CartRow(
    val key: String,
    val productId: String,
    val name: String,
    val strength: String?,
    val form: String?,
    val quantity: Int,
    val batch: String? = null,
    val expiry: String? = null,
)
