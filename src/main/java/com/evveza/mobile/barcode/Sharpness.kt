/*
 * Scores the focus of one luma frame by sampling a grid inside a centred rectangle and taking a
 * discrete Laplacian at each sample. The variance of those values and the average brightness are
 * returned together as a FrameQuality.
 */
package com.evveza.mobile.barcode

import java.nio.ByteBuffer

/**
 * Focus/blur measure taken from the frame itself: the variance of a
 * 4-neighbour Laplacian sampled on a grid over the centre of the luma plane,
 * together with the mean luma of the same samples.
 *
 * Works on whatever luma source it is handed, at any orientation, so the
 * frame is never rotated or converted.
 */
object Sharpness {
    /**
     * @param buffer base of the luma plane
     * @param rowStride bytes per row, including any padding
     * @param width analysed frame width
     * @param height analysed frame height
     * @param insetX fraction of the width, centred, that is sampled
     * @param insetY fraction of the height, centred, that is sampled
     * @param step grid stride
     */
    fun measure(buffer: ByteBuffer, rowStride: Int, width: Int, height: Int, insetX: Double = 0.5, insetY: Double = 0.4, step: Int = 4): FrameQuality {
        // Reads one byte per pixel at an absolute index, so the buffer position never moves;
        // masking with 0xFF gives 0..255 rather than a signed value.
        fun at(x: Int, y: Int): Int = buffer[y * rowStride + x].toInt() and 0xFF
        // Clamping to 1 and width − 1 keeps x − 1 and x + 1 inside the row; with width 640 and
        // insetX 0.5, x runs 160, 164, … up to 476.
        val x0 = maxOf(1, (width * (1.0 - insetX) / 2.0).toInt()); val x1 = minOf(width - 1, width - x0)
        val y0 = maxOf(1, (height * (1.0 - insetY) / 2.0).toInt()); val y1 = minOf(height - 1, height - y0)
        var sum = 0.0; var sumSq = 0.0; var meanSum = 0.0; var n = 0
        var y = y0
        while (y < y1) {
            var x = x0
            while (x < x1) {
                val c = at(x, y)
                // Zero on flat areas and large at edges: a pixel of 100 with neighbours 100, 100,
                // 100 and 200 gives 100.
                val lap = (at(x - 1, y) + at(x + 1, y) + at(x, y - 1) + at(x, y + 1) - 4 * c).toDouble()
                sum += lap; sumSq += lap * lap; meanSum += c; n++
                x += step
            }
            y += step
        }
        // A region too small to sample, for instance width 2 where x0 and x1 are both 1, yields
        // zero for both values.
        if (n == 0) return FrameQuality(0.0, 0.0)
        val mean = sum / n
        // Variance is the mean of squares minus the square of the mean, paired with the mean luma
        // of the sampled pixels.
        return FrameQuality(sumSq / n - mean * mean, meanSum / n)
    }
}
