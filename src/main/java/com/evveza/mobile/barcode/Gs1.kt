package com.evveza.mobile.barcode

/** The fields read from a GS1 code. */
data class Gs1(val gtin: String?, val batch: String?, val expiry: String?, val serial: String?)
