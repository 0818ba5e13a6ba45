/*
 * Pixel box and score for one OCR line.
 */
package com.evveza.mobile.barcode

/** Axis-aligned box of an OCR line in pixel coordinates. */
data class OcrBox(val x0: Int, val y0: Int, val x1: Int, val y1: Int, val score: Double) {
    val height get() = y1 - y0
}
