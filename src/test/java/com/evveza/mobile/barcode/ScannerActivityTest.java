/*
 * Drives the live scanner screen end to end under Robolectric. openLive on the PharmaBarcode
 * module starts ScannerActivity from a resumed host activity, and the test builds that activity
 * from the started intent. The module's device events are captured in a list, and the test plays
 * JavaScript's part through liveAdd, liveChoices, liveStatus, liveDoneFailed, liveOcrDone and
 * liveFinish. Frames go to device.Camera as a luma plane plus ARGB pixels, drawn as flat greys,
 * ZXing barcodes or Java 2D text. The screen is read back as the text of every TextView. A test
 * saves its index first, then opens, then feeds frames, idling the main looper after each step.
 */
package com.evveza.mobile.barcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.defaults.DefaultReactHost;
import com.facebook.react.runtime.BridgelessReactContext;
import com.facebook.react.runtime.ReactHostImpl;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import device.Camera;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The live scanner (issues 15, 16, 17), opened by openLive with JavaScript's part played here. */
@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {
  /**
   * Frame size in pixels; both pixel arrays are W * H long, row by row.
   */
  private static final int W = 640, H = 480;
  /**
   * The EAN-13 that DOLONEX carries; the GS1 Data Matrix tests embed its 14-digit form
   * 08901234567890.
   */
  private static final String EAN = "8901234567890";
  /**
   * Written with single quotes; index() turns them into double quotes before saving.
   */
  private static final String DOLONEX =
      "{'id':'p1','name':'Dolonex 500','strength':'500 mg','dosageForm':'Tablet','barcodes':['" + EAN + "']}";
  /**
   * Every device event the module emits lands here instead of in JavaScript. The copy-on-write
   * list lets last() and the size checks read it while more events are added.
   */
  private final List<ReadableMap> events = new CopyOnWriteArrayList<>();
  private BarcodeModule module;
  private Activity host;
  /**
   * Kept so close() can pause, stop and destroy the scanner after each test.
   */
  private ActivityController<ScannerActivity> controller;
  private ScannerActivity scanner;

  @Before
  public void start() {
    DefaultReactHost.reactHost = null;
    BridgelessReactContext react =
        ((ReactHostImpl) ((ReactApplication) RuntimeEnvironment.getApplication()).getReactHost()).start();
    // openLive starts the scanner from this resumed activity, which is why the context is resumed
    // with it.
    host = Robolectric.buildActivity(Activity.class).setup().get();
    react.onHostResume(host);
    react.deviceEvents = (name, data) -> events.add((ReadableMap) data);
    // The camera permission is granted before any open, so the scanner never meets it missing.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    module = (BarcodeModule) react.getNativeModule("PharmaBarcode");
  }

  @After
  public void close() {
    // controller is null when a test never opened the scanner.
    if (controller != null) controller.pause().stop().destroy();
  }

  private void index(String... products) throws Exception {
    PromiseImpl saved = new PromiseImpl();
    // Products go into a version 1 index through the same saveScanIndex call that JavaScript uses.
    module.saveScanIndex(("{'version':'1','products':[" + String.join(",", products) + "]}").replace('\'', '"'), saved);
    assertTrue(saved.settled.await(10, TimeUnit.SECONDS));
    // A null code means the promise resolved.
    assertNull(saved.code);
  }

  private PromiseImpl open(Object... config) {
    PromiseImpl opened = new PromiseImpl();
    // openLive keeps the promise and starts an activity. The intent it started is taken from the
    // host and built into a ScannerActivity, so each open consumes exactly one started intent.
    module.openLive(JavaOnlyMap.of(config), opened);
    controller = Robolectric.buildActivity(ScannerActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    scanner = controller.get();
    return opened;
  }

  private static void idle() {
    // Runs all posted main-thread work, so the effects of a call or frame are on screen before the
    // next assertion.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Hands the camera one frame of these pixels, with its luma plane. */
  private static void frame(int[] argb, int rotation) throws Exception {
    byte[] luma = new byte[argb.length];
    for (int i = 0; i < argb.length; i++) {
      // Luma uses integer weights 3/10, 6/10 and 1/10. Grey 128 gives 38 + 76 + 12 = 126, and
      // white gives 76 + 153 + 25 = 254.
      luma[i] = (byte) (Color.red(argb[i]) * 3 / 10 + Color.green(argb[i]) * 6 / 10 + Color.blue(argb[i]) / 10);
    }
    // The frame carries the luma plane, its sizes, the rotation and the ARGB pixels, and goes to
    // the current camera. Idling afterwards lets the scanner handle it before the test continues.
    Camera.current().deliver(new Camera.Frame(ByteBuffer.wrap(luma), W, W, H, rotation, argb));
    idle();
  }

  private static void frames(int count, int[] argb) throws Exception {
    // Each of these frames is delivered upright, with rotation 0.
    for (int i = 0; i < count; i++) frame(argb, 0);
  }

  private static int[] flat(int grey) {
    int[] argb = new int[W * H];
    java.util.Arrays.fill(argb, Color.rgb(grey, grey, grey));
    return argb;
  }

  /** A frame with this code drawn by ZXing's writer in its middle. */
  private static int[] code(BarcodeFormat format, String text) throws Exception {
    // Only Data Matrix is encoded with ZXing's GS1 hint, so only its text is written as a GS1
    // element string.
    Map<EncodeHintType, Object> hints = Map.of(EncodeHintType.GS1_FORMAT, format == BarcodeFormat.DATA_MATRIX);
    // ZXing is asked for a 400 by 200 matrix; the placement below uses whatever size the matrix
    // actually has.
    BitMatrix m = new MultiFormatWriter().encode(text, format, 400, 200, hints);
    int[] argb = flat(255);
    for (int y = 0; y < m.getHeight(); y++) {
      for (int x = 0; x < m.getWidth(); x++) {
        // The matrix is centred. A 400 by 200 matrix lands at columns 120 to 519 and rows 140 to
        // 339 of the 640 by 480 white frame.
        if (m.get(x, y)) argb[(y + (H - m.getHeight()) / 2) * W + x + (W - m.getWidth()) / 2] = Color.BLACK;
      }
    }
    return argb;
  }

  /**
   * A frame of label text from its middle down, the first line large. Java's 2D graphics draws it:
   * Robolectric's Canvas paints pixels only in its native graphics, which has no Linux Arm build.
   */
  private static int[] label(String... lines) {
    BufferedImage image = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(java.awt.Color.WHITE);
    g.fillRect(0, 0, W, H);
    g.setColor(java.awt.Color.BLACK);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    for (int i = 0; i < lines.length; i++) {
      // The first line is 56-point and the rest are 32-point, so the name is the largest line.
      g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, i == 0 ? 56 : 32));
      // Baselines step 60 pixels from y 200 (200, 260, 320, 380 for four lines), each starting 40
      // pixels in.
      g.drawString(lines[i], 40, 200 + 60 * i);
    }
    // getRGB returns packed ARGB row by row with scan width W, the same layout that flat() and
    // code() produce.
    return image.getRGB(0, 0, W, H, null, 0, W);
  }

  private String screen() {
    StringBuilder text = new StringBuilder();
    // Every TextView's text in depth-first view order, each followed by a newline, so assertions
    // can match several screen lines at once.
    collect(scanner.getWindow().getDecorView(), text);
    return text.toString();
  }

  private static void collect(View view, StringBuilder text) {
    if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
    }
  }

  private static View find(View view, String label) {
    // Returns the first TextView, depth-first, whose text equals label exactly, or null. With
    // null, click() fails with a NullPointerException.
    if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) return view;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = find(((ViewGroup) view).getChildAt(i), label);
      if (found != null) return found;
    }
    return null;
  }

  private void click(String label) {
    // performClick returns true only when the view has a click listener, so a label that is shown
    // but not clickable fails here.
    assertTrue(find(scanner.getWindow().getDecorView(), label).performClick());
    idle();
  }

  private static void answer(int button) {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    idle();
  }

  private String last(String type) {
    // Searches from the newest event and returns the latest event of this type as its map text, or
    // null.
    for (int i = events.size() - 1; i >= 0; i--) {
      if (type.equals(events.get(i).getString("type"))) return events.get(i).toString();
    }
    return null;
  }

  /** Waits for the reading worker until the screen shows this text. */
  private void await(String text) throws Exception {
    // Polls up to 600 times with 50 ms sleeps, about 30 seconds, idling each time so that work
    // posted from the reading worker reaches the screen. On timeout the assertion message is the
    // whole screen text.
    for (int i = 0; i < 600 && !screen().contains(text); i++) {
      Thread.sleep(50);
      idle();
    }
    assertTrue(screen(), screen().contains(text));
  }

  private static String item(String id, String name, String strength, String form, int quantity, String batch, String expiry) {
    // Matches the map text of one item inside a done event, with null printed for missing fields.
    return "{productId=" + id + ", name=" + name + ", strength=" + strength + ", form=" + form + ", quantity=" + quantity
        + ", batch=" + batch + ", expiry=" + expiry + "}";
  }

  // Issue 15: the screen.

  @Test
  public void sessionCartIsSentAndTheScreenClosesWhenJavaScriptFinishes() throws Exception {
    index(DOLONEX);
    // The open count is read first because the counter carries over from earlier tests.
    int opens = LiveScan.INSTANCE.getOpens();
    PromiseImpl opened = open("session", true);
    // While the scanner is open, LiveScan holds this activity and has counted one more open.
    assertEquals(scanner, LiveScan.INSTANCE.getCurrent().get());
    assertEquals(opens + 1, LiveScan.INSTANCE.getOpens());
    assertTrue(screen().contains("Nothing added yet"));
    // In a session, liveAdd only puts the product in the cart; the name, strength and form come
    // from the saved index by productId.
    module.liveAdd(JavaOnlyMap.of("productId", "p1"));
    idle();
    click("+");
    // One cart row: name, strength and lower-cased form, then minus, quantity 2, plus and Remove,
    // then the totals line.
    assertTrue(screen(), screen().contains("Dolonex 500  500 mg  tablet\n−\n2\n+\nRemove\n1 product  2 units"));
    click("Done");
    // Done sends the whole cart as one done event, and the screen shows Adding… until JavaScript
    // answers.
    assertEquals("{type=done, items=[" + item("p1", "Dolonex 500", "500 mg", "tablet", 2, null, null) + "]}", last("done"));
    assertTrue(screen().contains("Adding…"));
    // liveFinish resolves the openLive promise with reason finished and finishes the activity. It
    // also clears LiveScan's current activity, close callback and cover flag.
    module.liveFinish();
    idle();
    assertTrue(opened.settled.await(1, TimeUnit.SECONDS));
    assertEquals("{reason=finished}", opened.value.toString());
    assertTrue(scanner.isFinishing());
    assertNull(LiveScan.INSTANCE.getCurrent());
    assertNull(LiveScan.INSTANCE.getOnClosed());
    assertFalse(LiveScan.INSTANCE.getCoversHost());
  }

  @Test
  public void withoutSessionTheFirstProductIsSentAtOnceAndCanBeSentAgain() throws Exception {
    index(DOLONEX);
    open();
    // Without a session the first liveAdd is sent at once as done. x9 is in no index, so only the
    // given name is kept, with quantity 1.
    module.liveAdd(JavaOnlyMap.of("productId", "x9", "name", "Cough syrup"));
    idle();
    String sent = "{type=done, items=[" + item("x9", "Cough syrup", null, null, 1, null, null) + "]}";
    assertEquals(sent, last("done"));
    // A second add while that done is pending is ignored, leaving one event.
    module.liveAdd(JavaOnlyMap.of("productId", "p1"));
    idle();
    assertEquals(1, events.size());
    // liveDoneFailed reopens the screen, and Done sends the same item again.
    module.liveDoneFailed();
    idle();
    click("Done");
    assertEquals(2, events.size());
    assertEquals(sent, last("done"));
  }

  @Test
  public void closingWithProductsAsksFirstAndFreesTheSession() throws Exception {
    PromiseImpl opened = open("session", true);
    // x9 has no name anywhere, so the row reads Product.
    module.liveAdd(JavaOnlyMap.of("productId", "x9"));
    idle();
    assertTrue(screen().contains("Product"));
    // Back with a product in the cart asks first, and the negative answer keeps the scanner open.
    scanner.onBackPressed();
    answer(DialogInterface.BUTTON_NEGATIVE);
    assertFalse(scanner.isFinishing());
    // Close asks the same question, and yes resolves the promise with reason closed.
    click("Close");
    answer(DialogInterface.BUTTON_POSITIVE);
    assertEquals("{reason=closed}", opened.value.toString());
    // The first scanner is destroyed. A second open with an empty cart closes on Close without a
    // dialog.
    controller.pause().stop().destroy();
    opened = open();
    click("Close");
    assertEquals("{reason=closed}", opened.value.toString());
  }

  @Test
  public void choicesStatusAndQuantity() throws Exception {
    index(DOLONEX);
    // dev adds the timing line checked below.
    open("session", true, "dev", true);
    // The entry without an id does not appear under its name; the screen shows Dolonex, then No
    // product found.
    module.liveChoices(JavaOnlyArray.of(JavaOnlyMap.of("id", "p1", "name", "Dolonex"), JavaOnlyMap.of("name", "no id")));
    idle();
    assertTrue(screen(), screen().contains("Which product is it?\nDolonex\nNo product found\n"));
    // Choosing Dolonex adds p1 and hides the choice list.
    click("Dolonex");
    assertFalse(screen().contains("Which product"));
    // Tapping the quantity 1 opens a dialog whose field holds 1, and confirming 5 sets the
    // quantity.
    click("1");
    ((EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1")).setText("5");
    answer(DialogInterface.BUTTON_POSITIVE);
    assertTrue(screen(), screen().contains("Dolonex 500  500 mg  tablet\n−\n5\n"));
    // Status joins text, Found with the product, and the count, each separated by two spaces.
    // frameAt 0.0 also yields a line of elapsed milliseconds.
    module.liveStatus(JavaOnlyMap.of("text", "Looking up", "found", "Dolonex", "count", 2, "frameAt", 0.0));
    idle();
    assertTrue(screen(), screen().contains("Looking up  Found Dolonex  2\n"));
    assertTrue(screen(), Pattern.compile("\n\\d+ ms\n").matcher(screen()).find());
    // A null count and frameAt drop those parts, leaving the text alone on its line.
    module.liveStatus(JavaOnlyMap.of("text", "Reading", "count", null, "frameAt", null));
    idle();
    assertTrue(screen(), screen().contains("Reading\n"));
  }

  @Test
  public void torchAndPhotoOfTheUprightFrame() throws Exception {
    open("photo", true, "labels", false);
    // Torch switches the camera's torch, and the screen then shows Torch on.
    click("Torch");
    assertTrue(Camera.current().torch());
    assertTrue(screen().contains("Torch on"));
    // A 640 by 480 frame turned 90 degrees gives a photo event of an upright 480 by 640 JPEG. The
    // JPEG is decoded below to check its real size.
    frame(flat(128), 90);
    click("Photo");
    Matcher image = Pattern.compile("base64=([^,}]+), width=480, height=640").matcher(last("photo"));
    assertTrue(last("photo"), image.find());
    byte[] jpeg = Base64.decode(image.group(1), Base64.DEFAULT);
    Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    assertEquals(480, photo.getWidth());
    assertEquals(640, photo.getHeight());
  }

  // Issue 16: barcodes.

  @Test
  public void ean13CodeAddsItsProduct() throws Exception {
    index(DOLONEX);
    open("session", true, "labels", false);
    // A known EAN-13 seen in two frames is added to the session cart, and the screen counts it as
    // 1 added.
    frames(2, code(BarcodeFormat.EAN_13, EAN));
    assertTrue(screen(), screen().contains("1 added"));
    click("Done");
    assertEquals("{type=done, items=[" + item("p1", "Dolonex 500", "500 mg", "tablet", 1, null, null) + "]}", last("done"));
  }

  @Test
  public void gs1CodeAddsBatchAndExpiry() throws Exception {
    index(DOLONEX);
    open("labels", false);
    // Without a session the GS1 code is sent at once. GTIN 08901234567890 finds the 8901234567890
    // product, 17 261231 gives expiry 12/26, and 10 gives batch BX12A.
    frames(2, code(BarcodeFormat.DATA_MATRIX, "01089012345678901726123110BX12A"));
    assertEquals("{type=done, items=[" + item("p1", "Dolonex 500", "500 mg", "tablet", 1, "BX12A", "12/26") + "]}", last("done"));
  }

  @Test
  public void upcECodeFindsItsUpcAProduct() throws Exception {
    index("{'id':'u1','name':'Calpol','barcodes':['042100005264']}");
    open("labels", false);
    // UPC-E 04252614 is expanded to UPC-A 042100005264 before the index lookup.
    frames(2, code(BarcodeFormat.UPC_E, "04252614"));
    assertTrue(last("done"), last("done").contains("productId=u1"));
  }

  @Test
  public void unknownCodeNeedsTwoFramesGoesToJavaScriptOnceAndNotAgainWhileInView() throws Exception {
    index(DOLONEX);
    open("labels", false);
    int[] unknown = code(BarcodeFormat.EAN_13, "4006381333931");
    // One frame of an unknown code sends nothing. The second sends a code event with its format
    // and frame time, and the screen shows Reading….
    frame(unknown, 0);
    assertTrue(events.isEmpty());
    frame(unknown, 0);
    assertTrue(last("code"), last("code").matches("\\{type=code, code=4006381333931, format=EAN_13, frameAt=\\d+\\.0}"));
    assertTrue(screen().contains("Reading…"));
    // A third frame with the same code still in view sends no further event and shows Already
    // added.
    frame(unknown, 0);
    assertEquals(1, events.size());
    assertTrue(screen().contains("Already added"));
  }

  @Test
  public void codeOfSeveralProductsOffersThemWithTheCodesBatch() throws Exception {
    // Both products carry the EAN, so the code offers both. The choice keeps the code's batch and
    // expiry, and the nulls are because p2 has no strength or form in the index.
    index(DOLONEX, "{'id':'p2','name':'Dolonex 650','barcodes':['" + EAN + "']}");
    open("labels", false);
    frames(2, code(BarcodeFormat.DATA_MATRIX, "01089012345678901726123110BX12A"));
    assertTrue(screen(), screen().contains("Which product is it?\nDolonex 500\nDolonex 650\n"));
    click("Dolonex 650");
    assertEquals("{type=done, items=[" + item("p2", "Dolonex 650", null, null, 1, "BX12A", "12/26") + "]}", last("done"));
  }

  @Test
  public void darkFramesWarnAndBlurryFramesFocusTheCentreOnTheSensor() throws Exception {
    open("labels", false);
    // An all-black frame, luma 0, brings the dark warning.
    frame(flat(0), 0);
    assertTrue(screen().contains("Too dark"));
    // Eight featureless grey frames count as blurry, so the scanner asks the camera to focus on
    // the centre.
    for (int i = 0; i < 8; i++) frame(flat(128), 90);
    // The region is in sensor coordinates and ignores the 90-degree rotation. 192 to 448 is 256
    // wide around x 320, and 120 to 360 is 240 high around y 240 of the 640 by 480 sensor.
    assertArrayEquals(new int[] {192, 120, 448, 360}, Camera.current().focus());
    assertTrue(screen().contains("Focusing…"));
  }

  // Issue 17: labels.

  @Test
  public void labelAddsItsProductWithBatchAndExpiry() throws Exception {
    index(DOLONEX);
    open();
    // Without a session the label's product is sent with the batch and the expiry as printed. The
    // expiry stays 12/2026, unlike the two-digit year a GS1 date gives.
    frame(label("Dolonex 500", "Paracetamol Tablets IP", "Batch No. KM4829", "Exp. 12/2026"), 0);
    await("Adding…");
    assertEquals("{type=done, items=[" + item("p1", "Dolonex 500", "500 mg", "tablet", 1, "KM4829", "12/2026") + "]}", last("done"));
  }

  @Test
  public void labelBelowTheSingleFrameScoreNeedsASecondFrame() throws Exception {
    index(DOLONEX);
    open("dev", true);
    // With dev on, the screen counts the text boxes read. One frame of this weaker match sends
    // nothing.
    frame(label("Dolonex Cold"), 0);
    await(" boxes ");
    assertTrue(events.isEmpty());
    // The main looper's clock is moved on 1600 ms before the second frame, and that second
    // agreeing read adds the product.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    frame(label("Dolonex Cold"), 0);
    await("Adding…");
  }

  @Test
  public void labelOfTwoProductsOffersBoth() throws Exception {
    index(DOLONEX, "{'id':'p2','name':'Dolonex 650'}");
    open();
    // Dolonex alone fits both products, so both are offered.
    frame(label("Dolonex"), 0);
    await("Which product is it?\nDolonex 500\nDolonex 650\n");
  }

  @Test
  public void unknownLabelGoesToJavaScriptAndTheNextReadWaitsForItsAnswer() throws Exception {
    index(DOLONEX);
    open();
    // An unmatched label goes to JavaScript as a text event with its lines and frame time.
    frame(label("Zyrtec Syrup"), 0);
    await("Reading the label");
    assertTrue(last("text"), last("text").matches("\\{type=text, lines=\\[Zyrtec Syrup], frameAt=\\d+\\.0}"));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    // A frame read while JavaScript has not answered sends nothing. The sleep gives the worker
    // time to send an event if it were going to.
    frame(label("Zyrtec Syrup"), 0);
    Thread.sleep(500);
    idle();
    assertEquals(1, events.size());
    // liveOcrDone(false) shows Can't tell, and after it the next frame is read and sent again.
    module.liveOcrDone(false);
    idle();
    assertTrue(screen().contains("Can't tell"));
    frame(label("Zyrtec Syrup"), 0);
    await("Reading the label");
    assertEquals(2, events.size());
  }
}
