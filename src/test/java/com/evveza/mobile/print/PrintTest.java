/*
 * Robolectric tests of the printing module. Receipt text goes over a Bluetooth socket to a paired
 * printer, and HTML is loaded into a WebView and handed to the print service. start() builds a
 * fresh host, grants the connect permission, turns Bluetooth on and pairs four devices, two of
 * them with class 0x0680, which the expected listing marks as printers. Each test changes one part
 * of that setup, such as the adapter, the permission or the socket, and checks the rejection code
 * or the exact bytes the socket received. A PrintManager shadow records the job name and
 * attributes it is given.
 */
package com.evveza.mobile.print;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.webkit.WebView;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.defaults.DefaultReactHost;
import com.facebook.react.runtime.BridgelessReactContext;
import com.facebook.react.runtime.ReactHostImpl;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.UUID;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintTest.Spooler.class)
public class PrintTest {
  private static final String PRINTER = "00:11:22:33:44:01";
  private final Application app = RuntimeEnvironment.getApplication();
  private BridgelessReactContext host;
  private BluetoothSocket socket;

  /** Plays the print service's spooler: keeps the last job handed to it. */
  @Implements(PrintManager.class)
  public static class Spooler {
    /**
     * Static, so the values outlive the print call and the test can read them afterwards. print
     * hands back no PrintJob.
     */
    static String job;
    static PrintAttributes attributes;

    @Implementation
    protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
      job = name;
      Spooler.attributes = attributes;
      return null;
    }
  }

  @Before
  public void start() throws Exception {
    DefaultReactHost.reactHost = null;
    // start() returns the bridgeless context, which the tests use for module lookups and for
    // resuming an activity.
    host = ((ReactHostImpl) ((ReactApplication) app).getReactHost()).start();
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    shadowOf(adapter).setEnabled(true);
    BluetoothDevice printer = device(PRINTER, "TM-P20", 0x0680);
    // A LinkedHashSet keeps this insertion order, with the named printer third, so the order
    // pairedPrinters returns comes from the module's own sort.
    shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(
        device("00:11:22:33:44:09", "Zebra phone", 0x020C), device("00:11:22:33:44:08", "Aux speaker", 0x0414),
        printer, device("00:11:22:33:44:02", null, 0x0680))));
    // The socket that the printer's secure connect gives.
    socket = printer.createRfcommSocketToServiceRecord(UUID.randomUUID());
  }

  /**
   * BluetoothClass has no public constructor taking a raw class value, so it is built by
   * reflection with the int.
   */
  private static BluetoothDevice device(String address, String name, int type) {
    BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
    shadowOf(device).setName(name);
    shadowOf(device).setBluetoothClass(
        ReflectionHelpers.callConstructor(BluetoothClass.class, ClassParameter.from(int.class, type)));
    return device;
  }

  private PrintModule module() {
    return (PrintModule) host.getNativeModule("PharmaPrint");
  }

  /**
   * Waits up to ten seconds on the promise latch, since the module may settle from another thread.
   */
  private PromiseImpl printText(String address, String text, ReadableMap options) throws Exception {
    PromiseImpl promise = new PromiseImpl();
    module().printText(address, text, options, promise);
    assertTrue(promise.settled.await(10, SECONDS));
    return promise;
  }

  private static void rejected(PromiseImpl promise, String code) {
    // Only the code is compared; the message is not checked.
    assertEquals(code, promise.code);
  }

  private byte[] printed() throws IOException {
    // Drains exactly the bytes available in the socket's output sink, that is, what the module has
    // written so far.
    return shadowOf(socket).getOutputStreamSink().readNBytes(shadowOf(socket).getOutputStreamSink().available());
  }

  @Test
  public void pairedPrintersListsPrintersFirstThenByName() {
    PromiseImpl promise = new PromiseImpl();
    module().pairedPrinters(promise);
    // Printers come before other devices, and each group is sorted by name. The printer with no
    // name is listed by its address, and a digit sorts before a letter, so it comes ahead of the
    // named printer.
    assertEquals("[{name=00:11:22:33:44:02, address=00:11:22:33:44:02, printer=true}, "
        + "{name=TM-P20, address=00:11:22:33:44:01, printer=true}, "
        + "{name=Aux speaker, address=00:11:22:33:44:08, printer=false}, "
        + "{name=Zebra phone, address=00:11:22:33:44:09, printer=false}]", String.valueOf(promise.value));
  }

  @Test
  public void printTextSendsEscPosToThePrinter() throws Exception {
    // In the expected bytes, the CRLF pair becomes one line feed, while the rupee sign and the
    // trailing lone carriage return each come out as a question mark. Four line feeds and the
    // closing sequence follow the text.
    PromiseImpl promise = printText(PRINTER, "Crocin ₹20\r\nOK\r", null);
    assertNull(promise.code);
    assertArrayEquals(bytes("\u001b@Crocin ?20\nOK?\n\n\n\n\u001dVB\0"), printed());
  }

  @Test
  public void noCutAndADrawerKickWhenAsked() throws Exception {
    printText(PRINTER, "A", JavaOnlyMap.of("cut", false, "drawer", true));
    // With cut false and drawer true, the text still gets its four line feeds, but the drawer
    // sequence takes the place of the default closing sequence.
    assertArrayEquals(bytes("\u001b@A\n\n\n\n\u001bp\0\u0019\u00fa"), printed());
  }

  @Test
  public void refusalsInTheirOrder() throws Exception {
    // Every check fails at first, and each step below fixes one cause. That fixes the order:
    // support, then permission, then power, then pairing, then writing.
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
    ShadowBluetoothAdapter.setIsBluetoothSupported(false);
    shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    rejected(printText("nowhere", "A", null), "unavailable");
    ShadowBluetoothAdapter.setIsBluetoothSupported(true);
    rejected(printText("nowhere", "A", null), "no_permission");
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    rejected(printText("nowhere", "A", null), "bluetooth_off");
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    rejected(printText("00:11:22:33:44:07", "A", null), "not_paired");
    // An unconnected PipedOutputStream throws on write, so the data cannot reach the printer.
    shadowOf(socket).setOutputStream(new PipedOutputStream());
    rejected(printText(PRINTER, "A", null), "write_failed");
  }

  @Test
  public void aFailedSecureConnectFallsBackToInsecure() throws Exception {
    // Closing the socket first makes the secure connect fail, so success here means the module
    // retried with an insecure connection.
    socket.close();
    assertNull(printText(PRINTER, "A", null).code);
  }

  @Test
  public void connectFailedWhenTheInsecureConnectFailsToo() throws Exception {
    // The secure connect waits until Bluetooth has gone and its socket is closed.
    shadowOf(socket).blockConnect();
    // Started without awaiting, so Bluetooth can be turned off and the socket closed while the
    // secure connect is held. On release the secure attempt fails, and the insecure retry meets
    // Bluetooth switched off.
    PromiseImpl promise = new PromiseImpl();
    module().printText(PRINTER, "A", null, promise);
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
    socket.close();
    shadowOf(socket).unblockConnect();
    assertTrue(promise.settled.await(10, SECONDS));
    rejected(promise, "connect_failed");
  }

  @Test
  public void printHtmlHandsTheLoadedPageToThePrintService() throws Exception {
    // With no resumed activity, printHtml rejects at once, so the code is checked without
    // awaiting.
    PromiseImpl none = new PromiseImpl();
    module().printHtml("<p>Rx</p>", "Receipt 12", none);
    rejected(none, "no_activity");

    // onHostResume gives the context a current activity to create the WebView with.
    host.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
    PromiseImpl promise = new PromiseImpl();
    module().printHtml("<p>Rx</p>", "Receipt 12", promise);
    // Idling the main looper runs the WebView creation and load that printHtml posted there.
    shadowOf(Looper.getMainLooper()).idle();
    // The WebView is read from the module's private printing field by reflection.
    Field field = PrintModule.class.getDeclaredField("printing");
    field.setAccessible(true);
    WebView page = (WebView) field.get(module());
    assertEquals("<p>Rx</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
    // A count of 1 means the promise is still pending, because printing waits for the page to
    // finish loading.
    assertEquals(1, promise.settled.getCount());
    // Finishing the page hands the job to the shadowed PrintManager. The title becomes the job
    // name, A4 is the media size, and the promise resolves.
    shadowOf(page).getWebViewClient().onPageFinished(page, null);
    assertEquals("Receipt 12", Spooler.job);
    assertEquals(PrintAttributes.MediaSize.ISO_A4, Spooler.attributes.getMediaSize());
    assertEquals(0, promise.settled.getCount());
    assertNull(promise.code);
  }

  private static byte[] bytes(String text) {
    // ISO-8859-1 turns each char below 256 into one byte of the same value, so the expected
    // strings spell out raw bytes such as 0xFA.
    return text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
  }
}
