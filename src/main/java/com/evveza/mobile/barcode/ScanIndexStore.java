/*
 * save and load are synchronized on INSTANCE and share the static current index. build is the one
 * place that parses the JSON and replaces current, recording the parse time in lastLoadMs. save
 * parses before it writes, so a payload that fails to parse never reaches disk. load prefers the
 * in-memory index over the file in the app's files directory.
 */
package com.evveza.mobile.barcode;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.text.StringsKt;

/**
 * Keeps the pushed catalog snapshot on disk and the parsed {@link CatalogIndex} in memory.
 */
public final class ScanIndexStore {
   private static final String FILE = "scan-index.json";
   /**
    * Set only by build, so after any successful save or load it holds the latest parsed snapshot.
    */
   private static volatile CatalogIndex current;
   /**
    * Stays -1 until the first build finishes; after that it holds the elapsed milliseconds of the
    * last parse.
    */
   private static volatile long lastLoadMs = -1L;
   public static final ScanIndexStore INSTANCE = new ScanIndexStore();

   private ScanIndexStore() {
   }

   private final File file(Context context) {
      return new File(context.getApplicationContext().getFilesDir(), "scan-index.json");
   }

   /** Parses the snapshot, makes it current and writes it to disk through a temporary file. */
   public final synchronized CatalogIndex save(Context context, String payload) throws IOException, JSONException {
      context.getClass();
      payload.getClass();
      // Parsing first also replaces current, so if the write below fails with IOException, memory
      // holds the new index while the file still holds the old snapshot.
      CatalogIndex index = this.build(payload);
      File target = this.file(context);
      // The temporary file sits in the same directory as the target, so the rename stays within
      // one directory.
      File temp = new File(target.getParentFile(), "scan-index.json.partial");
      // On a write failure the stream is still closed, and the write's exception leaves the
      // method.
      try (FileOutputStream stream = new FileOutputStream(temp)) {
         stream.write(payload.getBytes(StandardCharsets.UTF_8));
      }
      // If renaming over an existing target fails, the target is deleted and the rename is tried
      // once more; the index is returned either way.
      if (!temp.renameTo(target)) {
         target.delete();
         temp.renameTo(target);
      }

      return index;
   }

   /**
    * Returns the current index, or parses the saved snapshot if there is one.
    * An unreadable snapshot is deleted.
    */
   public final synchronized CatalogIndex load(Context context) {
      context.getClass();
      CatalogIndex index = ScanIndexStore.current;
      if (index != null) {
         return index;
      } else {
         File file = this.file(context);
         if (!file.exists()) {
            return null;
         } else {
            try {
               index = this.build(FilesKt.readText(file, StandardCharsets.UTF_8));
            } catch (Exception e) {
               Log.w("PharmaScan", "scan index unreadable: " + e.getClass().getSimpleName());
               file.delete();
               index = null;
            }

            return index;
         }
      }
   }

   public final CatalogIndex getCurrent() {
      return current;
   }

   public final long getLastLoadMs() {
      return lastLoadMs;
   }

   private final List<String> strings(JSONArray array) throws JSONException {
      ArrayList<String> list = new ArrayList<>(array.length());
      for (int i = 0; i < array.length(); i++) {
         list.add(array.getString(i));
      }

      return list;
   }

   private final String text(JSONObject object, String key) {
      // In org.json, isNull is true both for a missing key and for JSON null; an empty or
      // whitespace-only string also becomes null below.
      if (object.isNull(key)) {
         return null;
      } else {
         String value = object.optString(key);
         return !StringsKt.isBlank(value) ? value : null;
      }
   }

   private final CatalogIndex build(String payload) throws JSONException {
      long started = SystemClock.elapsedRealtime();
      JSONObject body = new JSONObject(payload);
      // products is required, and each row needs id and name. getJSONArray and getString throw
      // JSONException otherwise, which fails the whole build.
      JSONArray rows = body.getJSONArray("products");
      ArrayList<IndexProduct> products = new ArrayList<>(rows.length());

      for (int i = 0, count = rows.length(); i < count; ++i) {
         JSONObject row = rows.getJSONObject(i);
         String id = row.getString("id");
         String name = row.getString("name");
         String genericName = this.text(row, "genericName");
         String composition = this.text(row, "composition");
         String strength = this.text(row, "strength");
         String dosageForm = this.text(row, "dosageForm");
         String form;
         if (dosageForm != null) {
            // Only the dosage form is lower-cased, with Locale.ROOT; the other text fields stay as
            // sent.
            form = dosageForm.toLowerCase(Locale.ROOT);
         } else {
            form = null;
         }

         String manufacturer = this.text(row, "manufacturer");
         String pack = this.text(row, "pack");
         // optJSONArray gives null for a missing or non-array barcodes value, and that row then
         // gets an empty list.
         JSONArray codes = row.optJSONArray("barcodes");
         List<String> barcodes = codes != null ? this.strings(codes) : CollectionsKt.emptyList();

         products.add(new IndexProduct(id, name, genericName, composition, strength, form, manufacturer, pack, barcodes));
      }

      // version is read with optString, so a payload without it still builds.
      CatalogIndex index = new CatalogIndex(products, Objects.requireNonNull(body.optString("version")));
      current = index;
      lastLoadMs = SystemClock.elapsedRealtime() - started;
      Log.i("PharmaScan", "scan_index_load_ms=" + lastLoadMs + " products=" + index.getSize());
      return index;
   }
}
