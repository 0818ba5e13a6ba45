/*
 * Supports taking a photo with the system camera and returning it to JavaScript. captureIntent
 * clears the barcode cache directory, creates one temp JPEG, turns its path into a content URI
 * under the app's FileProvider authority, and wraps it in an ACTION_IMAGE_CAPTURE intent with read
 * and write grants. After capture, jpeg reads an image URI through decode, which uses separate
 * streams for bounds, subsampled pixels and EXIF orientation, then scales and rotates. jpeg
 * returns the result as base64 JPEG with its size.
 */
package com.evveza.mobile.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import kotlin.Pair;


/**
 * Camera capture helpers: a `content://` URI for the stock camera intent (served by the app's
 * {@code FileProvider} under the {@code barcode} cache directory), and the read → subsample →
 * rotate → base64-JPEG pipeline for the bridge.
 */
@SuppressWarnings("all")
public final class CameraPhoto {

  /**
   * Stateless singleton; each call works only on its arguments and the cache directory.
   */
  public static final CameraPhoto INSTANCE = new CameraPhoto();

  private CameraPhoto() {}

  /**
   * Creates a fresh capture target under {@code <cache>/barcode/} (wiped first) and returns the
   * camera intent plus the file it will write. Null when no file provider root covers the path.
   */
  @Nullable
  public Pair<Intent, File> captureIntent(@NonNull final Context context) throws IOException {
    // Only one capture file should exist, so earlier files are deleted; failures of mkdirs or
    // delete are ignored, and createTempFile then throws IOException if the directory is unusable.
    final File directory = new File(context.getCacheDir(), "barcode");
    //noinspection ResultOfMethodCallIgnored
    directory.mkdirs();
    final File[] stale = directory.listFiles();
    if (stale != null) {
      for (final File file : stale) {
        //noinspection ResultOfMethodCallIgnored
        file.delete();
      }
    }
    final File target = File.createTempFile("photo", ".jpg", directory);
    // Path roots for the authority package name + ".barcode"; that authority must be declared for
    // the app or no URI can be built.
    final FileProvider.SimplePathStrategy paths =
        FileProvider.getPathStrategy(
            context, context.getPackageName() + ".barcode", 0);
    final String tempPath;
    // Canonical form resolves symlinks and ".." so the prefix test below compares real paths.
    try {
      tempPath = target.getCanonicalPath();
    } catch (final IOException exception) {
      Log.w("CameraPhoto", "Failed to resolve canonical path for " + target);
      return null;
    }
    // Picks the longest root that contains the file. The appended "/" stops a root such as /cache
    // from matching /cachex/photo.jpg; with roots /cache and /cache/barcode both matching, the
    // longer one wins.
    Map.Entry<String, File> found = null;
    for (final Map.Entry<String, File> root : paths.roots.entrySet()) {
      final String rootPath = root.getValue().getPath();
      if (FileProvider.removeTrailingSlash(tempPath).startsWith(FileProvider.removeTrailingSlash(rootPath).concat("/"))
          && (found == null || rootPath.length() > found.getValue().getPath().length())) {
        found = root;
      }
    }
    if (found == null) {
      Log.w("CameraPhoto", "Failed to find configured root that contains " + tempPath);
      return null;
    }
    final String fileRoot = found.getValue().getPath();
    // Strips the root plus its separator, e.g. root /data/c and file /data/c/barcode/photo1.jpg
    // give barcode/photo1.jpg.
    final String relative =
        fileRoot.endsWith("/")
            ? tempPath.substring(fileRoot.length())
            : tempPath.substring(fileRoot.length() + 1);
    // The root name is fully encoded, while the relative path keeps its "/" separators.
    final String encodedName = Uri.encode(found.getKey()) + "/" + Uri.encode(relative, "/");
    final Uri uri =
        new Uri.Builder()
            .scheme("content")
            .authority(paths.authority)
            .encodedPath(encodedName)
            .build();
    // Write permission lets the camera app save into the URI; the File lets the caller read the
    // result back.
    return new Pair<>(
        new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION),
        target);
  }

  /**
   * Reads any image, subsamples to roughly {@code maxDimension}, applies the EXIF orientation, and
   * re-encodes at the given quality. Memory-bounded: decodes at a power-of-two sample size first,
   * then scales exactly.
   */
  @NonNull
  public WritableMap jpeg(
      @NonNull final Context context,
      @NonNull final Uri uri,
      final int maxDimension,
      final int quality)
      throws IOException {
    // Returned dimensions and byte count describe the re-encoded image, not the source.
    final Bitmap decoded = decode(context, uri, maxDimension);
    try {
      final ByteArrayOutputStream stream = new ByteArrayOutputStream();
      decoded.compress(Bitmap.CompressFormat.JPEG, quality, stream);
      final byte[] encoded = stream.toByteArray();
      final WritableMap result = Arguments.createMap();
      result.putString("mediaType", "image/jpeg");
      result.putString("base64", Base64.encodeToString(encoded, Base64.NO_WRAP));
      result.putInt("width", decoded.getWidth());
      result.putInt("height", decoded.getHeight());
      result.putInt("bytes", encoded.length);
      return result;
    } finally {
      // Frees the bitmap's pixel memory whether or not compression succeeds.
      decoded.recycle();
    }
  }

  @NonNull
  private Bitmap decode(
      @NonNull final Context context, @NonNull final Uri uri, final int maxDimension)
      throws IOException {
    final ContentResolver resolver = context.getContentResolver();
    final BitmapFactory.Options bounds = new BitmapFactory.Options();
    // First pass reads only the width and height, with no pixel memory allocated.
    bounds.inJustDecodeBounds = true;
    try (final InputStream input = resolver.openInputStream(uri)) {
      BitmapFactory.decodeStream(input, null, bounds);
    }
    int sample = 1;
    // Doubles the sample while halving still leaves the longest side at least maxDimension. For a
    // 4000 px side and a maxDimension of 1500: 4000/2 = 2000 keeps going, 4000/4 = 1000 stops, so
    // the sample is 2.
    while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxDimension) {
      sample *= 2;
    }
    final Bitmap subsampled;
    // A fresh stream is opened because the bounds pass consumed the previous one.
    try (final InputStream input = resolver.openInputStream(uri)) {
      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inSampleSize = sample;
      subsampled = BitmapFactory.decodeStream(input, null, options);
    }
    if (subsampled == null) {
      throw new IOException("not an image");
    }
    int orientation = ExifInterface.ORIENTATION_NORMAL;
    // Third stream, only for EXIF; a null stream leaves the orientation at normal.
    try (final InputStream input = resolver.openInputStream(uri)) {
      if (input != null) {
        orientation =
            new ExifInterface(input).getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
      }
    }
    // Only pure rotations are applied; mirrored or transposed orientations fall to 0 degrees.
    final float degrees = switch (orientation) {
      case ExifInterface.ORIENTATION_ROTATE_90 -> 90f;
      case ExifInterface.ORIENTATION_ROTATE_180 -> 180f;
      case ExifInterface.ORIENTATION_ROTATE_270 -> 270f;
      default -> 0f;
    };
    final int largest = Math.max(subsampled.getWidth(), subsampled.getHeight());
    // Exact scale after subsampling: the 2000 px side from above times 1500/2000 = 0.75 gives
    // 1500. Images already within the limit get 1.
    final float scale = largest > maxDimension ? (float) maxDimension / largest : 1f;
    if (degrees == 0f && scale == 1f) {
      return subsampled;
    }
    final Matrix matrix = new Matrix();
    // Scales first and then rotates, so maxDimension caps the longest side whichever way the image
    // ends up.
    matrix.postScale(scale, scale);
    matrix.postRotate(degrees);
    final Bitmap result =
        Bitmap.createBitmap(
            subsampled, 0, 0, subsampled.getWidth(), subsampled.getHeight(), matrix, true);
    // createBitmap can return the same instance when nothing changes, so the source is recycled
    // only when it differs.
    if (result != subsampled) {
      subsampled.recycle();
    }
    return result;
  }
}
