/*
 * The live scanner screen that BarcodeModule.openLive starts. Camera frames are analysed on one
 * worker: Sharpness, SharpnessGate and FocusAssist steer the focus, ZXing reads codes that
 * StableRead and Presence let through to the index, and with labels on, sharp frames without a
 * code go through OcrThrottle to PaddleOcr on a second worker and on to CatalogIndex.match.
 * Products land in a ScanCart on the UI thread; events reach JavaScript through LiveScan.emit,
 * and the live* calls come back in on the UI thread. Views are built in code.
 */
package com.evveza.mobile.barcode

import android.app.Activity
import android.app.AlertDialog
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Bundle
import android.os.SystemClock
import android.text.InputType
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.evveza.mobile.Localized.INSTANCE as Localized
import com.evveza.mobile.R
import com.evveza.mobile.barcode.Codes.INSTANCE as Codes
import com.evveza.mobile.barcode.FrameRotation.INSTANCE as FrameRotation
import com.evveza.mobile.barcode.LiveScan.INSTANCE as LiveScan
import com.evveza.mobile.barcode.ScanIndexStore.INSTANCE as ScanIndexStore
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import device.Camera
import java.io.ByteArrayOutputStream
import java.lang.ref.WeakReference
import java.util.concurrent.Executors

/** The live scanner screen opened by BarcodeModule.openLive. */
class ScannerActivity : Activity() {
    /**
     * Every string on this screen comes from these resources, which Localized.resources builds for
     * the language passed in the intent rather than the device's own.
     */
    private lateinit var res: Resources
    /**
     * With a session, products collect in the cart and show in the list until Done; without one,
     * each product added is sent at once through done().
     */
    private var session = false
    private var dev = false
    /**
     * Volatile because the reading worker turns it off when the OCR model can't be loaded, while
     * the analysis worker reads it for every frame.
     */
    @Volatile private var labels = true
    /**
     * Start time on the elapsedRealtime clock; on the dev line the first frame shows its delay
     * from this, e.g. opened at 1000 and first frame at 1450 shows "450 ms".
     */
    private var openedAt = 0L

    /**
     * Read and changed on the UI thread only: by add, drawCart, done and the cart buttons.
     */
    private val cart = ScanCart()
    /**
     * Set by done() and cleared by doneFailed(); while it is true, Done stays disabled and,
     * without a session, add() drops new products.
     */
    private var sending = false
    /**
     * Makes finishWith run once, so onClosed is called at most once even if close, Done and
     * onDestroy all reach it.
     */
    private var closed = false
    private var torchOn = false

    private lateinit var status: TextView
    private lateinit var devLine: TextView
    private lateinit var picker: LinearLayout
    private lateinit var list: LinearLayout
    private lateinit var summary: TextView
    private lateinit var doneButton: Button
    private lateinit var torch: Button

    /**
     * Each worker is a single thread, so the helpers assigned to it below need no locking; label
     * reading has its own worker so a slow OCR pass doesn't hold up barcode frames.
     */
    private val analysis = Executors.newSingleThreadExecutor()
    private val reader = Executors.newSingleThreadExecutor()
    private var camera: Camera? = null
    /**
     * Written by the analysis worker for each frame and read by photo() on the UI thread, hence
     * volatile.
     */
    @Volatile private var frame: Camera.Frame? = null

    // Used on the analysis worker only.
    private val gate = SharpnessGate()
    private val focus = FocusAssist()
    private val stable = StableRead()
    private val presence = Presence()
    private val throttle = OcrThrottle()
    /**
     * Limited to the formats in FORMATS, with TRY_HARDER traded for speed; decode() resets it
     * after each frame.
     */
    private val zxing = MultiFormatReader().apply {
        setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to FORMATS, DecodeHintType.TRY_HARDER to true))
    }

    // Used on the reading worker only.
    private val config = MatchConfig()
    /**
     * Confirms an AUTO label match only after config.agreeFrames reads agree on the same product.
     */
    private val agreement = Agreement(config.agreeFrames)
    /**
     * Lets a confirmed label product through only when take accepts it, with config.rearmMs passed
     * in, so one label held in view isn't added over and over.
     */
    private val labelPresence = Presence(config.rearmMs)
    /**
     * Built lazily by the first readLabel and closed on the same worker in onDestroy.
     */
    private var ocr: PaddleOcr? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = intent.getBooleanExtra("session", false)
        dev = intent.getBooleanExtra("dev", false)
        labels = intent.getBooleanExtra("labels", true)
        openedAt = intent.getLongExtra("openedAt", SystemClock.elapsedRealtime())
        res = Localized.resources(this, intent.getStringExtra("language"))
        // Weak, so LiveScan's hold on the screen doesn't keep a destroyed activity alive.
        LiveScan.current = WeakReference(this)
        // alive counts screens between onCreate and onDestroy; opens only ever rises.
        LiveScan.alive = LiveScan.alive + 1
        LiveScan.opens = LiveScan.opens + 1

        val column = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val preview = View(this).apply { contentDescription = res.getString(R.string.scanner_camera_preview) }
        // Width -1 is MATCH_PARENT; height 0 with weight 1 gives the preview whatever height the
        // bar, texts and cart leave.
        column.addView(preview, LinearLayout.LayoutParams(-1, 0, 1f))
        val bar = LinearLayout(this)
        bar.addView(button(res.getString(R.string.scanner_close), R.string.scanner_close_a11y) { close() })
        // Each tap flips the torch and the label; with no camera open only the label changes.
        torch = button(res.getString(R.string.scanner_torch)) {
            torchOn = !torchOn
            camera?.torch(torchOn)
            torch.text = res.getString(if (torchOn) R.string.scanner_torch_on else R.string.scanner_torch)
        }
        bar.addView(torch)
        if (intent.getBooleanExtra("photo", false)) {
            bar.addView(button(res.getString(R.string.scanner_photo), R.string.scanner_photo_a11y) { photo() })
        }
        column.addView(bar)
        column.addView(text(res.getString(R.string.scanner_hint)))
        status = text("").also { column.addView(it) }
        // Built in every mode but shown only in dev mode; applyStatus and readLabel write to it
        // only when dev is set.
        devLine = text("").also { if (dev) column.addView(it) }
        picker = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }.also { column.addView(it) }
        list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        summary = text("")
        if (session) {
            column.addView(list)
            column.addView(summary)
        }
        doneButton = button(res.getString(R.string.scanner_done), R.string.scanner_done_a11y) { done() }
        column.addView(doneButton)
        setContentView(column)
        // Runs before any product exists, so Done starts disabled.
        drawCart()
        // Frames are delivered to analyse on the analysis worker.
        camera = Camera.open(analysis) { analyse(it) }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = close()

    override fun onDestroy() {
        // A configuration change makes a new screen for the same session.
        if (!isChangingConfigurations) finishWith("closed")
        LiveScan.alive = LiveScan.alive - 1
        camera?.close()
        // shutdownNow drops frames still queued; the OCR close is queued on the reader so it runs
        // after any label read in progress, and shutdown still lets it run.
        analysis.shutdownNow()
        reader.execute { ocr?.close() }
        reader.shutdown()
        super.onDestroy()
    }

    /** Adds the index's product with this id, else one with the given name. */
    fun addFromJs(productId: String, name: String?) = pick(productId, name, null)

    /**
     * Joins the non-null parts with two spaces, e.g. text "Reading", found "X" and count 3 give
     * "Reading", the found string for X, and "3"; frameAt is on the elapsedRealtime clock, so the
     * dev line shows the frame's age in ms.
     */
    fun applyStatus(text: String?, found: String?, count: Int?, frameAt: Double?) {
        status.text = listOfNotNull(text, found?.let { res.getString(R.string.scanner_found, it) }, count?.toString())
            .joinToString("  ")
        if (found != null) status.announceForAccessibility(res.getString(R.string.scanner_found_a11y, found))
        if (dev && frameAt != null) devLine.text = "${SystemClock.elapsedRealtime() - frameAt.toLong()} ms"
    }

    /**
     * LiveScan.current is cleared only if it still points here, as a newer screen may have
     * replaced it; onClosed is taken and cleared before it is called, so it fires once.
     */
    fun finishWith(reason: String) {
        if (closed) return
        closed = true
        if (LiveScan.current?.get() === this) LiveScan.current = null
        LiveScan.coversHost = false
        val onClosed = LiveScan.onClosed
        LiveScan.onClosed = null
        onClosed?.invoke(reason)
        finish()
    }

    /**
     * Called when sending fails: the cart is kept and Done is enabled again for another try.
     */
    fun doneFailed() {
        sending = false
        status.text = ""
        drawCart()
    }

    fun ocrDone(reached: Boolean) {
        // The throttle is only touched on the analysis worker, so its release goes there; with
        // reached false the status says the label couldn't be read.
        analysis.execute { throttle.done() }
        if (!reached) status.text = res.getString(R.string.scanner_cant_tell)
    }

    /**
     * Choices offered from JavaScript carry no GS1 batch or expiry.
     */
    fun showChoices(choices: List<Choice>) = choose(choices, null)

    private fun close() {
        // An empty cart closes at once; otherwise a dialog asks, and Keep leaves the screen as it
        // was.
        if (cart.isEmpty) return finishWith("closed")
        AlertDialog.Builder(this)
            .setTitle(res.getString(R.string.scanner_discard_title))
            .setMessage(res.getString(R.string.scanner_discard_message))
            .setPositiveButton(res.getString(R.string.scanner_discard)) { _, _ -> finishWith("closed") }
            .setNegativeButton(res.getString(R.string.scanner_keep), null)
            .show()
    }

    /** Picking a choice adds it, with the batch and expiry of the code that offered it. */
    private fun choose(choices: List<Choice>, gs1: Gs1?) {
        // Each call replaces any earlier choices; the none button only clears the picker.
        picker.removeAllViews()
        picker.addView(text(res.getString(R.string.scanner_which)))
        for (choice in choices) picker.addView(button(choice.name) { pick(choice.id, choice.name, gs1) })
        picker.addView(button(res.getString(R.string.scanner_none)) { picker.removeAllViews() })
    }

    private fun pick(id: String, name: String?, gs1: Gs1?) {
        picker.removeAllViews()
        // The stored index is loaded on each pick to get the full product; without an index or a
        // match, a bare product is made from the id and the given name, or a generic name.
        val product = ScanIndexStore.load(this)?.products?.firstOrNull { it.id == id }
            ?: IndexProduct(id, name ?: res.getString(R.string.scanner_product))
        add(product, gs1?.batch, gs1?.expiry)
    }

    /** Without a session the product added is at once what Done sends. */
    private fun add(product: IndexProduct, batch: String?, expiry: String?) {
        // Without a session the cart holds one product only, and a product arriving while it is
        // being sent is dropped.
        if (!session) {
            if (sending) return
            cart.clear()
        }
        val row = cart.add(product, batch = batch, expiry = expiry)
        status.text = res.getQuantityString(R.plurals.scanner_added, row.quantity, row.quantity)
        status.announceForAccessibility(res.getString(R.string.scanner_added_a11y, row.name))
        if (session) drawCart() else done()
    }

    private fun done() {
        // Guards against an empty cart and against a second send before doneFailed or finishWith.
        if (cart.isEmpty || sending) return
        sending = true
        drawCart()
        status.text = res.getString(R.string.scanner_adding)
        val items = Arguments.createArray()
        // Each row becomes one map; strength, form, batch and expiry may be null.
        for (row in cart.rows()) {
            items.pushMap(Arguments.createMap().apply {
                putString("productId", row.productId)
                putString("name", row.name)
                putString("strength", row.strength)
                putString("form", row.form)
                putInt("quantity", row.quantity)
                putString("batch", row.batch)
                putString("expiry", row.expiry)
            })
        }
        emit("done") { putArray("items", items) }
    }

    private fun drawCart() {
        // Runs in every mode to keep Done's state right; the list and summary exist on screen only
        // with a session.
        doneButton.isEnabled = !cart.isEmpty && !sending
        if (!session) return
        // The whole list is rebuilt on each change, so each button's row holds the values it was
        // drawn with.
        list.removeAllViews()
        if (cart.isEmpty) list.addView(text(res.getString(R.string.scanner_cart_empty)))
        for (row in cart.rows()) {
            val line = LinearLayout(this)
            val batch = row.batch?.let { res.getString(R.string.scanner_batch, it) }
            val label = listOfNotNull(row.name, row.strength, row.form, batch).joinToString("  ")
            line.addView(text(label), LinearLayout.LayoutParams(0, -2, 1f))
            line.addView(button("−", R.string.scanner_one_less) {
                cart.setQuantity(row.key, row.quantity - 1)
                drawCart()
            })
            line.addView(button(row.quantity.toString()) { askQuantity(row) }.apply {
                contentDescription = res.getString(R.string.scanner_quantity_a11y, row.quantity)
            })
            line.addView(button("+", R.string.scanner_one_more) { cart.plusOne(row.key); drawCart() })
            line.addView(button(res.getString(R.string.scanner_remove)) { cart.remove(row.key); drawCart() })
            list.addView(line)
        }
        // Two plural counts: distinct products and total units.
        summary.text = res.getQuantityString(R.plurals.scanner_products, cart.products, cart.products) + "  " +
            res.getQuantityString(R.plurals.scanner_units, cart.units, cart.units)
    }

    private fun askQuantity(row: CartRow) {
        val field = EditText(this).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            setText(row.quantity.toString())
        }
        AlertDialog.Builder(this)
            .setView(field)
            .setPositiveButton(res.getString(R.string.scanner_set)) { _, _ ->
                field.text.toString().toIntOrNull()?.let { cart.setQuantity(row.key, it); drawCart() }
            }
            .setNegativeButton(res.getString(R.string.scanner_cancel), null)
            .show()
    }

    private fun photo() {
        // Uses the latest frame, so a tap before the first frame does nothing; the frame is turned
        // upright on the UI thread.
        val rgb = upright(frame ?: return)
        val out = ByteArrayOutputStream()
        Bitmap.createBitmap(rgb.argb, rgb.width, rgb.height, Bitmap.Config.ARGB_8888)
            .compress(Bitmap.CompressFormat.JPEG, 90, out)
        val bytes = out.toByteArray()
        emit("photo") {
            putMap("image", Arguments.createMap().apply {
                putString("mediaType", "image/jpeg")
                // NO_WRAP keeps the base64 on one line; the bytes field is the JPEG's size, not
                // the pixel count.
                putString("base64", Base64.encodeToString(bytes, Base64.NO_WRAP))
                putInt("width", rgb.width)
                putInt("height", rgb.height)
                putInt("bytes", bytes.size)
            })
        }
    }

    private fun emit(type: String, fill: WritableMap.() -> Unit) {
        // Does nothing when no listener is set; "type" is put before the caller's fields.
        LiveScan.emit?.invoke(Arguments.createMap().apply { putString("type", type); fill() })
    }

    /**
     * Called from the analysis worker, so the text is posted to the UI thread.
     */
    private fun show(id: Int) = runOnUiThread { status.text = res.getString(id) }

    private fun text(value: String) = TextView(this).apply { text = value }

    private fun button(label: String, a11y: Int = 0, onClick: () -> Unit) = Button(this).apply {
        text = label
        // An a11y id of 0 means no content description.
        if (a11y != 0) contentDescription = res.getString(a11y)
        setOnClickListener { onClick() }
    }

    /** One camera frame, on the analysis worker. */
    private fun analyse(f: Camera.Frame) {
        val now = SystemClock.elapsedRealtime()
        // A null frame means this is the first one since opening.
        if (dev && frame == null) runOnUiThread { devLine.text = "${now - openedAt} ms" }
        frame = f
        val quality = Sharpness.measure(f.luma, f.rowStride, f.width, f.height)
        val sharp = gate.isSharp(quality.sharpness)
        // Every frame is decoded, sharp or not; sharpness only steers focus and OCR.
        val read = decode(f)
        val code = read?.text
        // A focus request wins over the dark warning, so only one of them shows for a frame.
        if (focus.onFrame(sharp, now, code != null)) {
            camera?.focus(centre(f))
            show(R.string.scanner_focusing)
        } else if (quality.brightness < DARK) {
            show(R.string.scanner_too_dark)
        }
        if (code == null) {
            // The empty offer tells StableRead this frame had no code.
            stable.offer(null, false, now)
            // Only sharp frames with no code are read for text, and only when the throttle has no
            // read in flight.
            if (labels && sharp && throttle.trySend(now)) {
                val rgb = upright(f)
                reader.execute { readLabel(rgb, now) }
            }
        } else if (presence.inView(code, now)) {
            presence.seen(code, now)
            show(R.string.scanner_already)
        } else if (stable.offer(code, false, now) != null && presence.take(code, now)) {
            lookUp(code, read.barcodeFormat.name, now)
        }
    }

    private fun decode(f: Camera.Frame): com.google.zxing.Result? {
        // Copies the whole plane at its row stride, e.g. stride 1088 by height 1920 gives
        // 2,088,960 bytes, and crops to the frame width below.
        val luma = ByteArray(f.rowStride * f.height)
        // duplicate() keeps the frame buffer's own position untouched; minOf stops the copy at the
        // plane's end when it is shorter than stride times height.
        val plane = f.luma.duplicate().apply { rewind() }
        plane.get(luma, 0, minOf(luma.size, plane.remaining()))
        val source = PlanarYUVLuminanceSource(luma, f.rowStride, f.height, 0, 0, f.width, f.height, false)
        return try {
            zxing.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
        } catch (e: ReaderException) {
            null
        } finally {
            // Runs after success and failure alike, so no state from one frame carries into the
            // next.
            zxing.reset()
        }
    }

    /** The centre region that Sharpness samples, upright, mapped to the sensor. */
    private fun centre(f: Camera.Frame): IntArray {
        // For 90 or 270 the upright width and height are swapped, e.g. a 1920x1080 frame at 90 is
        // 1080 wide and 1920 tall, giving the box (270, 576)-(810, 1344) before it is mapped back
        // to the sensor.
        val turned = f.rotation == 90 || f.rotation == 270
        val w = if (turned) f.height else f.width
        val h = if (turned) f.width else f.height
        return FrameRotation.sensorRect(w / 4, h * 3 / 10, w * 3 / 4, h * 7 / 10, f.width, f.height, f.rotation)
    }

    private fun lookUp(code: String, format: String, frameAt: Long) {
        // Parsing and the index lookup run on the analysis worker; only the result is handled on
        // the UI thread.
        val gs1 = Codes.parseGs1(code)
        val found = ScanIndexStore.load(this)?.byBarcode(code, format).orEmpty()
        runOnUiThread {
            when (found.size) {
                // An unknown code goes to JavaScript with its ZXing format name and frame time.
                0 -> {
                    status.text = res.getString(R.string.scanner_reading)
                    emit("code") {
                        putString("code", code)
                        putString("format", format)
                        putDouble("frameAt", frameAt.toDouble())
                    }
                }
                1 -> add(found[0], gs1?.batch, gs1?.expiry)
                else -> choose(found.map { Choice(it.id, it.name) }, gs1)
            }
        }
    }

    /** One label read, on the reading worker. */
    private fun readLabel(rgb: Rgb, frameAt: Long) {
        // On failure labels goes off for the rest of this screen, so analyse sends no more frames
        // here.
        val ocr = ocr ?: try {
            val dictionary = assets.open(PaddleOcr.DICTIONARY).bufferedReader().use { it.readLines() }
            PaddleOcr(asset(PaddleOcr.DETECTOR), asset(PaddleOcr.RECOGNISER), dictionary).also { ocr = it }
        } catch (e: Throwable) {
            // Without the model files or the runtime the scanner reads barcodes only.
            labels = false
            return
        }
        val lines = ocr.read(rgb).map { LabelOcrKt.toTextLine(it, rgb.height) }
        // No text lines give no match at all; with no stored index the read counts as LOW, so its
        // text still goes to JavaScript.
        val match = if (lines.isEmpty()) null
            else ScanIndexStore.load(this)?.match(lines, config) ?: MatchResult(Decision.LOW, null, emptyList())
        val decision = match?.decision
        val best = match?.best
        // AUTO counts once Agreement confirms it over frames, or at once at the single-frame score.
        val agreed = decision == Decision.AUTO && best != null &&
            (agreement.offer(best.product.id, frameAt) || best.score >= config.singleFrame)
        // Clearing on any non-AUTO read means only AUTO reads in a row count; clearing after a
        // confirmation makes the next one start a new run.
        if (decision != Decision.AUTO || agreed) agreement.reset()
        val fresh = agreed && labelPresence.take(best!!.product.id, frameAt)
        val extras = CatalogIndex.extras(lines)
        // After a LOW read, the next one waits for JavaScript's liveOcrDone.
        if (decision != Decision.LOW) analysis.execute { throttle.done() }
        runOnUiThread {
            if (dev) devLine.text = "${ocr.lastBoxes} boxes ${ocr.lastRecPx} px ${ocr.lastDetectMs}+${ocr.lastReadMs} ms"
            // An AUTO read not yet confirmed changes nothing on screen.
            when {
                // Batch and expiry come from the label's own text.
                fresh -> add(best!!.product, extras.batch, extras.expiry)
                agreed -> status.text = res.getString(R.string.scanner_already)
                decision == Decision.AMBIGUOUS ->
                    choose(match!!.candidates.map { Choice(it.product.id, it.product.name) }, null)
                decision == Decision.LOW -> {
                    status.text = res.getString(R.string.scanner_reading_text)
                    emit("text") {
                        putArray("lines", Arguments.createArray().apply { lines.forEach { pushString(it.text) } })
                        putDouble("frameAt", frameAt.toDouble())
                    }
                }
            }
        }
    }

    private fun asset(name: String) = assets.open(name).use { it.readBytes() }

    /** The frame's pixels turned upright. */
    private fun upright(f: Camera.Frame): Rgb {
        val w = f.width
        val h = f.height
        // Any other rotation, 0 included, returns the pixels as they are.
        if (f.rotation != 90 && f.rotation != 180 && f.rotation != 270) return Rgb(w, h, f.argb)
        val ow = if (f.rotation == 180) w else h
        val out = IntArray(w * h)
        for (y in 0 until h) {
            for (x in 0 until w) {
                val o = when (f.rotation) {
                    // Clockwise turns, e.g. a 4x2 frame at 90 becomes 2 wide and 4 tall, and its
                    // pixel (0,0) lands at index 1, the top-right.
                    90 -> x * ow + (h - 1 - y)
                    180 -> (h - 1 - y) * ow + (w - 1 - x)
                    else -> (w - 1 - x) * ow + y
                }
                out[o] = f.argb[y * w + x]
            }
        }
        // ow is the output width; the height follows from the pixel count.
        return Rgb(ow, w * h / ow, out)
    }

    companion object {
        /**
         * Threshold compared with Sharpness's brightness; below it the status says the scene is
         * too dark.
         */
        private const val DARK = 40.0
        private val FORMATS = listOf(
            BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.ITF, BarcodeFormat.CODE_128, BarcodeFormat.DATA_MATRIX, BarcodeFormat.QR_CODE,
        )
    }
}
