/*
 * Maps dosage-form words, including plurals and short forms such as tabs or inj, to one canonical
 * form name. It also exposes the same keys, passed through TextNorm.canon, as a set. of tries the
 * word exactly first and only then its TextNorm.canon form.
 */
package com.evveza.mobile.barcode;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class Forms {
   public static final Forms INSTANCE = new Forms();
   private static final Map<String, String> WORDS = MapsKt.mapOf(
      new Pair<>("tablet", "tablet"),
      new Pair<>("tablets", "tablet"),
      new Pair<>("tab", "tablet"),
      new Pair<>("tabs", "tablet"),
      new Pair<>("capsule", "capsule"),
      new Pair<>("capsules", "capsule"),
      new Pair<>("cap", "capsule"),
      new Pair<>("caps", "capsule"),
      new Pair<>("syrup", "syrup"),
      new Pair<>("suspension", "suspension"),
      new Pair<>("solution", "solution"),
      new Pair<>("injection", "injection"),
      new Pair<>("inj", "injection"),
      new Pair<>("ointment", "ointment"),
      new Pair<>("cream", "cream"),
      new Pair<>("gel", "gel"),
      new Pair<>("drops", "drops"),
      new Pair<>("drop", "drops"),
      new Pair<>("inhaler", "inhaler"),
      new Pair<>("powder", "powder"),
      new Pair<>("spray", "spray")
   );
   /**
    * Filled in the static block, which runs after WORDS because static fields initialize in text
    * order. Being a set, it keeps one entry for keys whose canon text is the same.
    */
   private static final Set<String> canonWords;

   static {
      ArrayList<String> canon = new ArrayList<>(WORDS.size());
      for (String word : WORDS.keySet()) {
         canon.add(TextNorm.INSTANCE.canon(word));
      }
      canonWords = CollectionsKt.toSet(canon);
   }

   private Forms() {
   }

   public final String of(String word) {
      word.getClass();
      String form = WORDS.get(word);
      // The fallback looks the canon text up among the original keys, so it finds a form only when
      // canon turns the word into one of them; otherwise it returns null.
      return form != null ? form : WORDS.get(TextNorm.INSTANCE.canon(word));
   }

   public final Set<String> getCanonWords() {
      return canonWords;
   }
}
