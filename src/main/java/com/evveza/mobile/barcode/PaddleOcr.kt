/*
 * Turns an RGB frame into text lines using two ONNX Runtime sessions that are built in the
 * constructor and released by close. read drives the flow. detect shrinks the frame to a
 * 32-aligned grid and runs the detector. components flood-fills the detector's probability map
 * into boxes, which detect then pads and scales back to frame coordinates. read sends the tallest
 * boxes to recognise, which resamples each crop from the full frame through bilinear and greedily
 * decodes the per-step class scores against chars. The last* counters are overwritten on every
 * read call.
 */
package com.evveza.mobile.barcode

import ai.onnxruntime.OnnxTensor
import ai.onnxruntime.OrtEnvironment
import ai.onnxruntime.OrtSession
import java.nio.FloatBuffer
import java.util.Collections
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * PP-OCR pipeline on ONNX Runtime: the text detector finds where the text is on
 * the frame, every found box is cut out of the full-resolution frame and
 * recognised on its own.
 */
class PaddleOcr(
    detector: ByteArray,
    recogniser: ByteArray,
    dictionary: List<String>,
    threads: Int = 2,
    private val recFloor: Int = 320,
    powerSaver: Boolean = false,
) : AutoCloseable {

    private val env = OrtEnvironment.getEnvironment()

    private val det: OrtSession
    private val rec: OrtSession

    // Index 0 is the CTC blank; a space follows the dictionary.
    private val chars: List<String> = listOf("") + dictionary + listOf(" ")

    /** Minimum mean probability a detected box needs to be kept. */
    var boxThreshold: Double = 0.6

    /**
     * These are statistics of the most recent read: the number of boxes detect found, the padded
     * input width summed over every recognise call, and the detection and recognition times in
     * milliseconds.
     */
    var lastBoxes = 0
        private set
    var lastRecPx = 0
        private set
    var lastDetectMs = 0L
        private set
    var lastReadMs = 0L
        private set

    init {
        // One options object configures both sessions. In power-saver mode, spinning is off, the
        // thread count goes to the XNNPACK provider and the session's own intra-op pool is set to
        // one thread.
        val opt = OrtSession.SessionOptions()
        if (powerSaver) {
            // No spinning; the threads go to XNNPACK, ORT's own pool keeps one.
            opt.addConfigEntry("session.intra_op.allow_spinning", "0")
            opt.addXnnpack(Collections.singletonMap("intra_op_num_threads", threads.toString()))
            opt.setIntraOpNumThreads(1)
        } else {
            opt.setIntraOpNumThreads(threads)
        }
        opt.setOptimizationLevel(OrtSession.SessionOptions.OptLevel.ALL_OPT)
        // The sessions need the native options only while they are built; a recogniser that fails
        // to build closes the detector built before it.
        try {
            det = env.createSession(detector, opt)
            rec = try { env.createSession(recogniser, opt) } catch (e: Exception) { det.close(); throw e }
        } finally {
            opt.close()
        }
    }

    override fun close() {
        det.close()
        rec.close()
    }

    /** Bilinear RGB sample at sub-pixel coordinates, clamped to the image. */
    private fun bilinear(
        im: Rgb,
        xs: Double,
        ys: Double,
    ): FloatArray {
        // Coordinates are clamped so that x0 and y0 are valid indices, and x1 and y1 are clamped
        // again at the edge. For example, xs = 2.25 gives x0 = 2, x1 = 3 and wx = 0.25, so the
        // sample is 75% column 2 and 25% column 3.
        val fx = xs.coerceIn(0.0, im.width - 1.0)
        val fy = ys.coerceIn(0.0, im.height - 1.0)
        val x0 = fx.toInt()
        val y0 = fy.toInt()
        val x1 = min(x0 + 1, im.width - 1)
        val y1 = min(y0 + 1, im.height - 1)
        val wx = (fx - x0).toFloat()
        val wy = (fy - y0).toFloat()
        val p00 = im.argb[y0 * im.width + x0]
        val p10 = im.argb[y0 * im.width + x1]
        val p01 = im.argb[y1 * im.width + x0]
        val p11 = im.argb[y1 * im.width + x1]
        val out = FloatArray(3)
        for (c in 0..2) {
            // Shifts of 16, 8 and 0 pick the red, green and blue bytes, so out is ordered R, G, B
            // and alpha is ignored.
            val sh = 16 - 8 * c
            val a = ((p00 shr sh) and 0xFF) * (1 - wx) + ((p10 shr sh) and 0xFF) * wx
            val b = ((p01 shr sh) and 0xFF) * (1 - wx) + ((p11 shr sh) and 0xFF) * wx
            out[c] = (a * (1 - wy) + b * wy).toFloat()
        }
        return out
    }

    /**
     * Bounding boxes of the 4-connected regions of the probability map above 0.3.
     * A region is kept with at least 6 pixels, a shorter side of at least 2 and
     * a mean probability of at least [boxThreshold].
     */
    private fun components(
        prob: FloatArray,
        w: Int,
        h: Int,
    ): List<OcrBox> {
        val th = 0.3f
        // A pixel is marked when it is pushed, not when it is popped, so each pixel enters the
        // stack at most once and a stack the size of the map cannot overflow.
        val lab = BooleanArray(prob.size)
        val out = mutableListOf<OcrBox>()
        val stack = IntArray(prob.size)
        for (seed in prob.indices) {
            if (lab[seed] || prob[seed] <= th) continue
            var sp = 0
            stack[sp++] = seed
            lab[seed] = true
            var x0 = w
            var y0 = h
            var x1 = 0
            var y1 = 0
            var sum = 0.0
            var n = 0
            while (sp > 0) {
                val p = stack[--sp]
                val px = p % w
                val py = p / w
                if (px < x0) x0 = px
                if (px > x1) x1 = px
                if (py < y0) y0 = py
                if (py > y1) y1 = py
                sum += prob[p]
                n++
                if (px > 0 && !lab[p - 1] && prob[p - 1] > th) {
                    lab[p - 1] = true
                    stack[sp++] = p - 1
                }
                if (px < w - 1 && !lab[p + 1] && prob[p + 1] > th) {
                    lab[p + 1] = true
                    stack[sp++] = p + 1
                }
                if (py > 0 && !lab[p - w] && prob[p - w] > th) {
                    lab[p - w] = true
                    stack[sp++] = p - w
                }
                if (py < h - 1 && !lab[p + w] && prob[p + w] > th) {
                    lab[p + w] = true
                    stack[sp++] = p + w
                }
            }
            // The bounds are inclusive, so a shorter side of 2 means the region spans at least 3
            // rows and 3 columns; a region one row tall is dropped however long it is.
            if (n < 6 || min(x1 - x0, y1 - y0) < 2) continue
            val score = sum / n
            if (score < boxThreshold) continue
            out.add(OcrBox(x0, y0, x1, y1, score))
        }
        return out
    }

    /**
     * Detect text boxes. The frame is scaled so its longest side is at most [detSide],
     * each side a multiple of 32; boxes are returned in frame coordinates.
     */
    fun detect(
        im: Rgb,
        detSide: Int,
    ): List<OcrBox> {
        val scale = min(1.0, detSide / max(im.width, im.height).toDouble())
        // Each side is rounded to the nearest multiple of 32 and is never below 32. For example, a
        // 1920x1080 frame with detSide 640 gives scale 1/3, w = 640 and h = round(11.25) * 32 =
        // 352.
        val w = max(32, Math.round((im.width * scale) / 32.0).toInt() * 32)
        val h = max(32, Math.round((im.height * scale) / 32.0).toInt() * 32)
        val data = FloatArray(3 * h * w)
        val plane = h * w
        val mean = floatArrayOf(0.485f, 0.456f, 0.406f)
        val std = floatArrayOf(0.229f, 0.224f, 0.225f)
        for (y in 0 until h) {
            // This is nearest-neighbour sampling in integer arithmetic: output row y reads source
            // row height * y / h, and columns work the same way.
            val sy = min(im.height - 1, im.height * y / h)
            for (x in 0 until w) {
                val sx = min(im.width - 1, im.width * x / w)
                val px = im.argb[sy * im.width + sx]
                val o = y * w + x
                // The low byte of the packed pixel goes to plane 0, the next byte to plane 1 and
                // the third to plane 2, each standardised with that plane's mean and std.
                data[o] = (((px and 0xFF) / 255f) - mean[0]) / std[0]
                data[plane + o] = (((px shr 8 and 0xFF) / 255f) - mean[1]) / std[1]
                data[2 * plane + o] = (((px shr 16 and 0xFF) / 255f) - mean[2]) / std[2]
            }
        }
        // The first output is copied into a flat array, which components reads as h rows of w
        // probabilities.
        val prob =
            OnnxTensor.createTensor(env, FloatBuffer.wrap(data), longArrayOf(1, 3, h.toLong(), w.toLong())).use { t ->
                det.run(Collections.singletonMap(det.inputNames.first(), t)).use { r ->
                    val fb = (r[0] as OnnxTensor).floatBuffer
                    val map = FloatArray(fb.remaining())
                    fb.get(map)
                    map
                }
            }
        val comps = components(prob, w, h)
        // Separate x and y factors undo the 32-aligned resize; for the 1920x1080 example, sx = 3.0
        // and sy = 1080 / 352, about 3.07.
        val sx = im.width.toDouble() / w
        val sy = im.height.toDouble() / h
        return comps
            .map { c ->
                // unclip: pad by area*1.5/perimeter, then to full-frame coords.
                val bw = c.x1 - c.x0 + 1
                val bh = c.y1 - c.y0 + 1
                // The padding is area * 1.5 / perimeter, so a 40x10 region gets 6 detector pixels
                // on every side. The right and bottom edges add 1, which makes x1 and y1 exclusive
                // ends, matching recognise's x1 - x0 width.
                val pad = bw.toDouble() * bh * 1.5 / ((bw + bh) * 2.0)
                OcrBox(
                    (((c.x0 - pad) * sx).toInt()).coerceIn(0, im.width - 1),
                    (((c.y0 - pad) * sy).toInt()).coerceIn(0, im.height - 1),
                    (((c.x1 + 1 + pad) * sx).toInt()).coerceIn(1, im.width),
                    (((c.y1 + 1 + pad) * sy).toInt()).coerceIn(1, im.height),
                    c.score,
                )
            }.filter { it.x1 - it.x0 >= 4 && it.y1 - it.y0 >= 4 }
    }

    /**
     * Recognise one detected box: the crop is resampled to height 48 keeping its
     * aspect (width clamped to 8..1280), the input is padded to at least [recFloor]
     * columns, and the output is greedily CTC-decoded. Returns the text and its mean
     * confidence, or null when the box is too small or nothing was read.
     */
    fun recognise(
        im: Rgb,
        b: OcrBox,
    ): Pair<String, Double>? {
        val cw = b.x1 - b.x0
        val ch = b.y1 - b.y0
        if (cw < 2 || ch < 2) return null
        val imgH = 48
        val maxW = 1280
        // The width follows the crop's aspect at height 48. For example, a 200x40 crop gives rw =
        // 240; with recFloor 320 the tensor is 320 wide, and columns 240 to 319 stay 0, which in
        // this normalisation is mid-grey.
        val rw = ceil(imgH * cw.toDouble() / ch).toInt().coerceIn(8, maxW)
        val tw = max(rw, recFloor)
        // This is added before inference, so boxes that yield no text still count toward the
        // total.
        lastRecPx += tw
        val data = FloatArray(3 * imgH * tw)
        val plane = imgH * tw
        for (oy in 0 until imgH) {
            // Output pixel centres are spread evenly over the crop and shifted by half a pixel, so
            // the samples cover it symmetrically.
            val sy = b.y0 + (oy + 0.5) * ch / imgH - 0.5
            for (ox in 0 until rw) {
                val sx = b.x0 + (ox + 0.5) * cw / rw - 0.5
                val c3 = bilinear(im, sx, sy) // RGB
                val o = oy * tw + ox
                data[o] = ((c3[2] / 255f) - 0.5f) / 0.5f // B
                data[plane + o] = ((c3[1] / 255f) - 0.5f) / 0.5f // G
                data[2 * plane + o] = ((c3[0] / 255f) - 0.5f) / 0.5f // R
            }
        }
        OnnxTensor.createTensor(env, FloatBuffer.wrap(data), longArrayOf(1, 3, imgH.toLong(), tw.toLong())).use { t ->
            rec.run(Collections.singletonMap(rec.inputNames.first(), t)).use { r ->
                val tensor = r[0] as OnnxTensor
                val shape = tensor.info.shape
                val fb = tensor.floatBuffer
                // The output is read as [batch, T steps, C classes] in row-major order, so the
                // scores for step t start at t * C.
                val T = shape[1].toInt()
                val C = shape[2].toInt()
                val logits = FloatArray(fb.remaining())
                fb.get(logits)
                val sb = StringBuilder()
                var prev = -1
                // conf sums the winning output value of each emitted character, and kept counts
                // the characters; their ratio is the returned confidence.
                var conf = 0.0
                var kept = 0
                for (t in 0 until T) {
                    var bi = 0
                    var bv = logits[t * C]
                    for (c in 1 until C) {
                        val v = logits[t * C + c]
                        if (v > bv) {
                            bi = c
                            bv = v
                        }
                    }
                    // A step emits its best class only if that class is neither blank nor the same
                    // as the previous step's. For example, best classes 0,5,5,0,5,7 emit 5, 5, 7,
                    // because the blank separates the two 5s. Classes past the end of chars are
                    // not emitted but still update prev.
                    if (bi != 0 && bi != prev) {
                        if (bi < chars.size) {
                            sb.append(chars[bi])
                            conf += bv
                            kept++
                        }
                    }
                    prev = bi
                }
                // Text that trims to nothing is still returned, and read drops it.
                if (kept == 0) return null
                // Surrounding whitespace is trimmed; no case folding.
                return sb.toString().trim() to (conf / kept)
            }
        }
    }

    /** Detect, then recognise the [topN] tallest boxes, stopping early once [shouldStop] is true. */
    fun read(
        im: Rgb,
        detSide: Int = 640,
        topN: Int = 12,
        shouldStop: (List<OcrLine>) -> Boolean = { false },
    ): List<OcrLine> {
        val t0 = System.nanoTime()
        val boxes = detect(im, detSide)
        lastBoxes = boxes.size
        // The counter is reset after detect and then accumulated by each recognise call below.
        lastRecPx = 0
        // Boxes are taken tallest first, so with shouldStop the biggest text is read first; with
        // 30 boxes and topN 12, 18 boxes are never recognised.
        val picked = boxes.sortedByDescending { it.height }.take(topN)
        val tDet = System.nanoTime()
        val lines = mutableListOf<OcrLine>()
        for (b in picked) {
            val res = recognise(im, b) ?: continue
            val (text, conf) = res
            if (text.isBlank()) continue
            lines.add(OcrLine(text, conf, b))
            // The caller may stop once it has what it needs.
            if (shouldStop(lines)) break
        }
        // The detection time includes the sort, and the read time covers recognise calls up to any
        // early stop.
        lastDetectMs = (tDet - t0) / 1_000_000
        lastReadMs = (System.nanoTime() - tDet) / 1_000_000
        return lines
    }

    companion object {
        const val RECOGNISER = "ocr/devanagari_PP-OCRv5_rec_mobile.onnx"

        const val DETECTOR = "ocr/ch_PP-OCRv5_det_mobile.onnx"

        const val DICTIONARY = "ocr/ppocrv5_devanagari_dict.txt"
    }
}
