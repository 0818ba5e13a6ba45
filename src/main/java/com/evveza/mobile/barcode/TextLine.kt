/*
 * Holds a text string with its height, a vertical centre defaulting to 0.5 and a confidence
 * defaulting to 1.0.
 */
package com.evveza.mobile.barcode

data class TextLine(val text: String, val height: Double, val centreY: Double = 0.5, val confidence: Double = 1.0)
