/*
 * Sends print requests from JavaScript down one of two Android paths: raw ESC/POS bytes over a
 * Bluetooth RFCOMM socket to a paired receipt printer, or HTML rendered in an off-screen WebView
 * and passed to the system print service. Every Bluetooth call first goes through adapterOrReject,
 * which rejects the promise and returns null when printing can't go ahead. printText finds the
 * device on the calling thread, then connects and writes on one worker thread, so prints run one
 * after another. printHtml builds its WebView on the UI thread and resolves only once the loaded
 * page has been handed to PrintManager.
 */
package com.evveza.mobile.print

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.print.PrintAttributes
import android.print.PrintManager
import android.webkit.WebView
import android.webkit.WebViewClient
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import java.io.ByteArrayOutputStream
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Two ways of printing:
 *
 *   - [printText] — sends plain text plus ESC/POS commands straight to a
 *                   paired Bluetooth receipt printer.
 *   - [printHtml] — renders HTML in a WebView and hands it to the system
 *                   print service.
 *
 * Everything here is reached through `NativeModules.PharmaPrint`.
 */
class PrintModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * The WebView being printed, held until its page has finished loading.
     */
    private var printing: WebView? = null

    /**
     * This has a single thread, so connects and writes from overlapping printText calls queue in
     * order instead of running side by side, and the blocking connect stays off the thread that
     * called printText.
     */
    private val worker: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * The checks run in this order: adapter, then permission, then enabled. The first failure
     * rejects the promise with its own code and returns null, so callers just write ?: return and
     * must not touch the promise again.
     */
    private fun adapterOrReject(promise: Promise): BluetoothAdapter? {
        val manager = reactContext.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        val bluetooth = manager?.adapter
        if (bluetooth == null) {
            promise.reject("unavailable", "This device has no Bluetooth.")
            return null
        }
        if (!canConnect()) {
            promise.reject("no_permission", "Allow Remedio to connect to nearby devices to print.")
            return null
        }
        if (!bluetooth.isEnabled) {
            promise.reject("bluetooth_off", "Turn on Bluetooth to print.")
            return null
        }
        return bluetooth
    }

    /**
     * Before Android 12 (API S) there is no runtime BLUETOOTH_CONNECT permission, so the check
     * passes. From S on, the permission must be granted.
     */
    private fun canConnect(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            reactContext.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) ==
                PackageManager.PERMISSION_GRANTED

    override fun getName(): String = NAME

    /**
     * Paired devices, printers first, then by name.
     */
    @ReactMethod
    fun pairedPrinters(promise: Promise) {
        val bluetooth = adapterOrReject(promise) ?: return

        val devices = Arguments.createArray()
        // compareBy puts false before true, so negating isPrinter sorts printers first. A null
        // name sorts as an empty string, ahead of named devices in its group.
        bluetooth.bondedDevices
            .sortedWith(
                compareBy(
                    { !isPrinter(it.bluetoothClass) },
                    { it.name ?: "" },
                ),
            )
            .forEach { device ->
                val map = Arguments.createMap()
                // Unnamed devices show their address instead, so no entry has a blank label.
                map.putString("name", device.name ?: device.address)
                map.putString("address", device.address)
                map.putBoolean("printer", isPrinter(device.bluetoothClass))
                devices.pushMap(map)
            }
        promise.resolve(devices)
    }

    /**
     * Text to a paired thermal printer. A socket is opened for each print and
     * closed once the text has been sent.
     */
    @ReactMethod
    fun printText(address: String, text: String, options: ReadableMap?, promise: Promise) {
        val bluetooth = adapterOrReject(promise) ?: return

        // Matches the exact address string against bonded devices only. An unpaired or mistyped
        // address ends here as not_paired.
        val device = bluetooth.bondedDevices.firstOrNull { it.address == address }
        if (device == null) {
            promise.reject(
                "not_paired",
                "This printer isn't paired with the phone any more. Pair it in Bluetooth settings.",
            )
            return
        }

        // Cut by default; open the drawer only when asked.
        val cut = if (options != null && options.hasKey("cut") && !options.isNull("cut")) options.getBoolean("cut") else true
        val kick = if (options != null && options.hasKey("drawer") && !options.isNull("drawer")) options.getBoolean("drawer") else false

        worker.execute {
            var socket: BluetoothSocket? = null
            try {
                // Discovery is cancelled before connecting, because a running scan can slow down
                // or break an RFCOMM connect.
                bluetooth.cancelDiscovery()
                // Secure socket first, insecure as the fallback; a socket that fails to connect is
                // closed.
                socket = try {
                    device.createRfcommSocketToServiceRecord(SERIAL_PORT).also { connectOrClose(it) }
                } catch (secure: Exception) {
                    // If the insecure connect also throws, that exception reaches the outer catch
                    // and the promise is rejected as connect_failed.
                    device.createInsecureRfcommSocketToServiceRecord(SERIAL_PORT).also { connectOrClose(it) }
                }
                // This inner try keeps write failures apart from connect failures, so the caller
                // sees write_failed only once a socket has connected.
                try {
                    val stream = socket.outputStream
                    stream.write(receipt(text, cut, kick))
                    stream.flush()

                    // Give the printer time to take the bytes before the socket closes.
                    Thread.sleep(300)
                    // The promise resolves only after the pause, so the caller learns of success
                    // once the bytes have had time to reach the printer.
                    promise.resolve(null)
                } catch (error: Exception) {
                    promise.reject(
                        "write_failed",
                        "The printer stopped answering. Check its paper and power, then try again.",
                    )
                }
            } catch (error: Exception) {
                promise.reject(
                    "connect_failed",
                    "Couldn't reach the printer. Switch it on, keep it near the phone and try again.",
                )
            } finally {
                // This runs on every path, success or failure. A close error is swallowed so it
                // can't replace the result already given to the promise.
                try {
                    socket?.close()
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * HTML through the system print dialog, on A4.
     */
    @ReactMethod
    fun printHtml(html: String, name: String, promise: Promise) {
        // An Activity is needed to launch the system print dialog. Without one, the promise is
        // rejected at once.
        val activity = reactContext.currentActivity
        if (activity == null) {
            promise.reject("no_activity", "Open Remedio and try again.")
            return
        }

        UiThreadUtil.runOnUiThread {
            try {
                // The WebView is created on the UI thread, as WebView requires. It is never
                // attached to a layout, only loaded for printing.
                val page = WebView(activity)
                page.webViewClient = object : WebViewClient() {
                    // Print only once the page has loaded.
                    override fun onPageFinished(view: WebView, url: String?) {
                        val manager = activity.getSystemService(Context.PRINT_SERVICE) as PrintManager
                        manager.print(
                            name,
                            view.createPrintDocumentAdapter(name),
                            PrintAttributes.Builder()
                                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                                .build(),
                        )
                        // Clearing the field drops the module's reference to the page once its
                        // print adapter exists.
                        printing = null
                        promise.resolve(null)
                    }
                }
                // The page is kept in the field because nothing else here refers to it after this
                // block returns, and it must stay alive until onPageFinished runs.
                printing = page
                // The HTML is loaded from a string with no base URL. Printing starts from
                // onPageFinished, not from this call.
                page.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
            } catch (error: Exception) {
                printing = null
                promise.reject("unavailable", "Printing isn't available on this device.")
            }
        }
    }

    /**
     * Whether the device class is an imaging device, which is where printers sit.
     */
    /** Connects the socket, closing it if the connect fails. */
    private fun connectOrClose(socket: BluetoothSocket) {
        try {
            socket.connect()
        } catch (e: Exception) {
            socket.close()
            throw e
        }
    }

    private fun isPrinter(bluetoothClass: BluetoothClass?): Boolean =
        bluetoothClass != null && bluetoothClass.majorDeviceClass == BluetoothClass.Device.Major.IMAGING

    /**
     * Builds the ESC/POS bytes for a receipt: printable ASCII only, followed by
     * a paper feed and the optional cut and drawer commands.
     */
    private fun receipt(text: String, cut: Boolean, drawer: Boolean): ByteArray {
        val bytes = ByteArrayOutputStream()
        bytes.write(INIT)

        // Turning CRLF into LF first means a Windows line ending prints as one newline, not as '?'
        // followed by a newline.
        val encoded = text.replace("\r\n", "\n")
        for (ch in encoded) {
            // Printable ASCII and newlines go through; everything else becomes '?'.
            val code = ch.code
            // Each char becomes one byte. For example, "Aé\r\n" reaches here as "Aé\n" and is
            // written as 0x41, '?', 0x0A. A lone '\r' falls outside the range and also becomes
            // '?'.
            bytes.write(if (ch == '\n' || code in 0x20..0x7e) code else '?'.code)
        }

        // Feed a few lines before the cut.
        bytes.write("\n\n\n\n".toByteArray())
        // Cut and drawer both come after the feed, so the paper has advanced before it is cut.
        if (cut) bytes.write(PARTIAL_CUT)
        if (drawer) bytes.write(DRAWER_KICK)
        return bytes.toByteArray()
    }

    companion object {
        const val NAME = "PharmaPrint"

        // Serial Port Profile UUID.
        private val SERIAL_PORT: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

        private val INIT = byteArrayOf(0x1B, 0x40)                        // ESC @
        private val PARTIAL_CUT = byteArrayOf(0x1D, 0x56, 0x42, 0x00)     // GS V 66 0
        private val DRAWER_KICK = byteArrayOf(0x1B, 0x70, 0x00, 0x19, -0x06) // ESC p 0 25 250
    }
}
