/*
 * Robolectric tests of the OCR capture module, reached through a started React host. isAvailable
 * reports features, pick launches the system photo picker, and scan launches a camera app that
 * writes to a content URI backed by the cache's barcode folder. The test plays the other app's
 * part by writing a JPEG and feeding an activity result back. It then checks the resolved map,
 * whose image entry carries the JPEG as Base64 with its size. Promises are awaited through their
 * latch before being read, and the refusals test shows that a failed capture frees the single
 * capture slot.
 */
package com.evveza.mobile.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.evveza.mobile.MainActivity;
import com.evveza.mobile.MainApplication;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.defaults.DefaultReactHost;
import com.facebook.react.runtime.ReactHostImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class OcrTest {
  private Application app;
  /**
   * Set only by open(), so it stays null until a test brings the app to the foreground.
   */
  private Activity activity;
  private OcrModule module;

  @Before
  public void setUp() {
    DefaultReactHost.reactHost = null;
    app = RuntimeEnvironment.getApplication();
    final ReactHostImpl host = (ReactHostImpl) ((MainApplication) app).getReactHost();
    // The cast assumes the name PharmaOcr resolves to OcrModule.
    module = (OcrModule) host.start().getNativeModule("PharmaOcr");
  }

  /** The app comes to the foreground. */
  private void open() {
    // setup() takes the activity through create, start and resume, so the module finds a
    // foreground activity to launch the picker or camera from.
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  /** The map's entries; nested maps stay maps. */
  @SuppressWarnings("unchecked")
  private static Map<String, Object> entries(Object map) throws Exception {
    // JavaOnlyMap keeps its entries in a private field named map, which is read here by
    // reflection.
    final Field field = JavaOnlyMap.class.getDeclaredField("map");
    field.setAccessible(true);
    return (Map<String, Object>) field.get(map);
  }

  private static PromiseImpl settled(PromiseImpl promise) throws InterruptedException {
    // settled is a latch that reaches zero when the promise resolves or rejects. A result not seen
    // within 20 seconds fails the test instead of hanging it.
    assertTrue(promise.settled.await(20, TimeUnit.SECONDS));
    return promise;
  }

  private static void jpeg(OutputStream out, int width, int height) throws IOException {
    // A solid-colour bitmap compressed at quality 90. Closing the stream matters when it is the
    // content URI's stream, because the camera test checks the file right after.
    final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(0xff2a7f62);
    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    out.close();
  }

  /** Checks the result and its image map against the JPEG that the map carries. */
  private static void image(Map<String, Object> result, String source, int width,
      int height) throws Exception {
    assertEquals(source, result.get("source"));
    assertNull(result.get("latin"));
    assertNull(result.get("devanagari"));
    final Map<String, Object> image = entries(result.get("image"));
    final byte[] bytes = Base64.decode((String) image.get("base64"), Base64.DEFAULT);
    // Every JPEG starts with the bytes FF D8, so this checks that the payload is JPEG data.
    assertTrue(bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8);
    final BitmapFactory.Options bounds = new BitmapFactory.Options();
    // Bounds-only decoding reads width and height from the header without building a bitmap.
    bounds.inJustDecodeBounds = true;
    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
    assertEquals(width, bounds.outWidth);
    assertEquals(height, bounds.outHeight);
    assertEquals("image/jpeg", image.get("mediaType"));
    // bytes must equal the length of the payload after Base64 decoding.
    assertEquals(bytes.length, image.get("bytes"));
    assertEquals(width, image.get("width"));
    assertEquals(height, image.get("height"));
    // The result repeats the image's size at the top level.
    assertEquals(width, result.get("width"));
    assertEquals(height, result.get("height"));
  }

  private File barcodeFolder() {
    // Capture files live here, and the scan tests count its entries before and after a capture.
    return new File(app.getCacheDir(), "barcode");
  }

  @Test
  public void isAvailableReportsWhatTheDeviceCanDo() throws Exception {
    final PromiseImpl promise = new PromiseImpl();
    module.isAvailable(promise);
    // Map equality ignores order, so all five flags must be present and true, with no other keys.
    assertEquals(
        Map.of("available", true, "scanner", true, "picker", true, "photoPicker", true,
            "onServer", true),
        entries(settled(promise).value));
  }

  @Test
  public void pickReadsThePickedPhotoTurnedAndScaled() throws Exception {
    open();
    final PromiseImpl promise = new PromiseImpl();
    module.pick(null, promise);
    final IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.intent.getAction());
    // The picker's part: a 3000 x 1500 photo taken with the phone turned (EXIF: rotate 90).
    final File photo = new File(app.getFilesDir(), "picked.jpg");
    jpeg(new FileOutputStream(photo), 3000, 1500);
    final ExifInterface exif = new ExifInterface(photo.getPath());
    exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
    // saveAttributes writes the orientation tag into the file before the picker result is
    // delivered.
    exif.saveAttributes();
    // The picked photo comes back as the data URI of a RESULT_OK intent.
    shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
        new Intent().setData(Uri.fromFile(photo)));
    // Expected 1000 x 2000: the EXIF turn makes 3000 x 1500 into 1500 x 3000, and both sides are
    // then scaled by two thirds.
    image(entries(settled(promise).value), "picker", 1000, 2000);
  }

  @Test
  public void scanReadsThePhotoTheCameraWrote() throws Exception {
    open();
    final PromiseImpl promise = new PromiseImpl();
    module.scan(null, promise);
    final IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
    // The camera intent must name its output as a content URI under the barcode authority.
    final Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
    assertEquals("com.evveza.mobile.barcode", output.getAuthority());
    // The camera app's part: it writes its photo through the content URI.
    jpeg(app.getContentResolver().openOutputStream(output), 640, 480);
    // Writing through the URI created one file in the barcode folder, so the URI is backed by that
    // folder.
    assertEquals(1, barcodeFolder().list().length);
    // The camera answers with no data intent, so the module must read the file it named in
    // EXTRA_OUTPUT.
    shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    image(entries(settled(promise).value), "camera", 640, 480);
    // The capture file is deleted after the promise settles, so the test polls for up to five
    // seconds before requiring an empty folder.
    final long deadline = System.currentTimeMillis() + 5000;
    while (barcodeFolder().list().length > 0 && System.currentTimeMillis() < deadline) {
      Thread.sleep(10);
    }
    assertEquals(0, barcodeFolder().list().length);
  }

  @Test
  public void anEmptyCaptureOrACancelResolvesNull() throws Exception {
    open();
    // RESULT_OK with nothing written counts as an empty capture and resolves null like a cancel.
    // Neither case rejects, and neither leaves a capture file behind.
    for (final int result : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
      final PromiseImpl promise = new PromiseImpl();
      module.scan(null, promise);
      final IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
      shadowOf(activity).receiveResult(camera.intent, result, null);
      assertNull(settled(promise).value);
      assertNull(promise.code);
      assertEquals(0, barcodeFolder().list().length);
    }
  }

  @Test
  public void refusals() throws Exception {
    // No foreground activity yet.
    final PromiseImpl away = new PromiseImpl();
    // No activity has been opened yet, so the pick is refused at once.
    module.pick(null, away);
    assertEquals("no_activity", settled(away).code);
    assertEquals("Open Remedio and try again.", away.message);
    open();
    // Busy: one capture at a time, whichever started it.
    final PromiseImpl first = new PromiseImpl();
    // first stays pending while its picker is open, which makes the scan below find the slot
    // taken.
    module.pick(null, first);
    final PromiseImpl second = new PromiseImpl();
    module.scan(null, second);
    assertEquals("busy", settled(second).code);
    assertEquals("The camera is already open.", second.message);
    // An image that can't be read: the picked file is gone.
    shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
        Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(app.getFilesDir(), "gone.jpg"))));
    // Answering first's picker with a file that does not exist rejects it with read_failed, which
    // also frees the slot for the scans below.
    assertEquals("read_failed", settled(first).code);
    // No camera app: the capture file goes and the slot is free again.
    shadowOf(app).checkActivities(true);
    final PromiseImpl noCamera = new PromiseImpl();
    module.scan(null, noCamera);
    assertEquals("no_camera", settled(noCamera).code);
    // The capture file made for the failed launch is already gone by the time the promise has
    // settled.
    assertEquals(0, barcodeFolder().list().length);
    final PromiseImpl again = new PromiseImpl();
    module.scan(null, again);
    // Getting no_camera again rather than busy proves that the failed launch released the slot.
    assertEquals("no_camera", settled(again).code);
  }
}
