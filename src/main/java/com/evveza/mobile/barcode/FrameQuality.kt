package com.evveza.mobile.barcode

/** Sharpness and brightness measured for one frame. */
data class FrameQuality(val sharpness: Double, val brightness: Double)
