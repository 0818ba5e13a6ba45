/*
 * Tests the PharmaFiles module's pickText by playing both the user and the system. Each pick
 * starts an ACTION_OPEN_DOCUMENT picker for a result from the resumed activity, and answer()
 * returns a chosen content URI through the React host's onActivityResult. Document bytes come from
 * the shadow content resolver. Names come from the Docs provider registered for the docs
 * authority, or otherwise from the URI path. The tests cover text decoding, the 4 MiB limit, zip
 * files, and each rejection code with its message.
 */
package com.evveza.mobile.files;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Base64;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.defaults.DefaultReactHost;
import com.facebook.react.runtime.BridgelessReactContext;
import com.facebook.react.runtime.ReactHostImpl;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
  private BridgelessReactContext host;
  private Activity activity;
  /**
   * The intent of the last picker opened, kept so tests can check its action, category and mime
   * types.
   */
  private Intent picker;

  /** A document provider whose documents are named "Stock <id>.csv". */
  public static class Docs extends ContentProvider {
    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
      MatrixCursor cursor = new MatrixCursor(p);
      cursor.addRow(new Object[] {"Stock " + u.getLastPathSegment() + ".csv"});
      return cursor;
    }
    @Override public String getType(Uri u) { return null; }
    @Override public Uri insert(Uri u, ContentValues v) { return null; }
    @Override public int delete(Uri u, String s, String[] a) { return 0; }
    @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
  }

  @Before
  public void start() {
    DefaultReactHost.reactHost = null;
    host = ((ReactHostImpl) ((ReactApplication) RuntimeEnvironment.getApplication()).getReactHost()).start();
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    host.onHostResume(activity);
    // Only the docs authority has a provider, so URIs of any other authority get no name from a
    // query.
    Robolectric.setupContentProvider(Docs.class, "docs");
  }

  private PromiseImpl pick(ReadableMap options) {
    PromiseImpl promise = new PromiseImpl();
    ((FilesModule) host.getNativeModule("PharmaFiles")).pickText(options, promise);
    return promise;
  }

  /** The user picks uri (cancels when null) and the activity hands the result to the host. */
  private PromiseImpl answer(PromiseImpl promise, Uri uri) throws Exception {
    // Takes the intent the module started for a result and returns a result under the same request
    // code. The result is cancelled for a null uri and OK otherwise.
    IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    picker = started.intent;
    host.onActivityResult(activity, started.requestCode,
        uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().setData(uri));
    // Blocks up to ten seconds for the module to settle the promise.
    assertTrue(promise.settled.await(10, SECONDS));
    return promise;
  }

  private static Uri doc(String uri, byte[] bytes) {
    Uri parsed = Uri.parse(uri);
    // The shadow resolver serves these bytes when the uri is opened; a uri with nothing registered
    // cannot be opened.
    shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
        .registerInputStream(parsed, new ByteArrayInputStream(bytes));
    return parsed;
  }

  private static void rejected(PromiseImpl promise, String code, String message) {
    // Code and message are compared as one string, so a failure shows both.
    assertEquals(code + ": " + message, promise.code + ": " + promise.message);
  }

  @Test
  public void pickTextReadsThePickedDocument() throws Exception {
    PromiseImpl promise = pick(JavaOnlyMap.of("mimeTypes", JavaOnlyArray.of("text/csv", "text/plain")));
    // The bytes start with a UTF-8 byte order mark and include the multi-byte ₹. The text comes
    // back without the mark and with ₹ intact.
    Uri uri = doc("content://docs/7", "\uFEFFCrocin,₹20\n".getBytes(StandardCharsets.UTF_8));
    ReadableMap file = (ReadableMap) answer(promise, uri).value;
    assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
    assertTrue(picker.hasCategory(Intent.CATEGORY_OPENABLE));
    assertArrayEquals(new String[] {"text/csv", "text/plain"},
        picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
    assertEquals("Stock 7.csv", file.getString("name"));
    assertEquals("Crocin,₹20\n", file.getString("text"));
  }

  @Test
  public void textThatIsNotUtf8IsReadAsWindows1252AndNamedByItsPath() throws Exception {
    PromiseImpl promise = pick(null);
    Uri uri = doc("content://other/tree/primary%3ADownload%2Fprices.txt",
        new byte[] {'C', 'a', 'f', (byte) 0xE9, ' ', (byte) 0x80});
    ReadableMap file = (ReadableMap) answer(promise, uri).value;
    assertArrayEquals(new String[] {"text/*"}, picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
    // No provider answers for the other authority, so the name is the decoded path after its last
    // slash: primary:Download/prices.txt gives prices.txt.
    assertEquals("prices.txt", file.getString("name"));
    assertEquals("Café €", file.getString("text"));
  }

  @Test
  public void aZipComesAsBase64OnlyWhenSheetsAreAllowed() throws Exception {
    ByteArrayOutputStream zip = new ByteArrayOutputStream();
    try (ZipOutputStream out = new ZipOutputStream(zip)) {
      out.putNextEntry(new ZipEntry("sheet1.xml"));
      out.write("<row/>".getBytes(StandardCharsets.UTF_8));
    }
    // With allowSheets true a zip comes back as base64 of its exact bytes, under the provider's
    // name.
    PromiseImpl sheets = pick(JavaOnlyMap.of("allowSheets", true));
    ReadableMap file = (ReadableMap) answer(sheets, doc("content://docs/8", zip.toByteArray())).value;
    assertEquals("Stock 8.csv", file.getString("name"));
    assertArrayEquals(zip.toByteArray(), Base64.decode(file.getString("base64"), Base64.DEFAULT));

    // With allowSheets null the same zip is refused as not text.
    PromiseImpl text = answer(pick(JavaOnlyMap.of("allowSheets", null)), doc("content://docs/9", zip.toByteArray()));
    rejected(text, "not_text", "This file is not a text file.");
  }

  @Test
  public void fourMebibytesAreReadButOneByteMoreIsTooLarge() throws Exception {
    // 4 MiB is 4,194,304 bytes. That many are read in full; one byte more is refused as too_large.
    byte[] bytes = new byte[4 * 1024 * 1024 + 1];
    Arrays.fill(bytes, (byte) 'a');
    PromiseImpl limit = answer(pick(null), doc("content://docs/1", Arrays.copyOf(bytes, bytes.length - 1)));
    assertEquals(4 * 1024 * 1024, ((ReadableMap) limit.value).getString("text").length());
    rejected(answer(pick(null), doc("content://docs/2", bytes)), "too_large", "This file is too large.");
  }

  @Test
  public void refusals() throws Exception {
    // A provider that can't open the document.
    rejected(answer(pick(null), Uri.parse("content://docs/3")), "read_failed", "The file could not be read.");

    PromiseImpl first = pick(null);
    // A second pick while the first picker is open is refused as busy, and the first pick stays
    // pending.
    rejected(pick(null), "busy", "A file is already being chosen.");
    // Cancelling resolves the first pick with null rather than rejecting it, and a new pick then
    // opens the picker again.
    assertNull(answer(first, null).value);
    assertNull(first.code);
    pick(null);
    assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

    // With no current activity the picker cannot start, so the pick is rejected as no_activity.
    host.onHostResume(null);
    rejected(pick(JavaOnlyMap.of("language", "en")), "no_activity", "Open Remedio and try again.");
  }
}
