package com.evveza.mobile.barcode

/**
 * One line of recognised text with its confidence and bounding box.
 */
data class OcrLine(val text: String, val confidence: Double, val box: OcrBox)
