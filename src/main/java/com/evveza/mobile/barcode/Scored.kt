/*
 * Pairs a product with its match score, an optional conflict note and two flags that default to
 * false.
 */
package com.evveza.mobile.barcode

data class Scored(val product: IndexProduct, val score: Double, val conflict: String? = null, val strengthAgrees: Boolean = false, val exact: Boolean = false)
