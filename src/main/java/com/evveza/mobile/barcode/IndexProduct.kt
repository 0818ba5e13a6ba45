package com.evveza.mobile.barcode

/** One product row in the local match index. */
data class IndexProduct(
    val id: String,
    val name: String,
    val generic: String? = null,
    val composition: String? = null,
    val strength: String? = null,     // e.g. "500mg"
    val form: String? = null,
    val manufacturer: String? = null,
    val pack: String? = null,
    val barcodes: List<String> = emptyList()
)
