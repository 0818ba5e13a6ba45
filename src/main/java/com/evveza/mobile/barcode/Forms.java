/*
 * Maps dosage-form words, including plurals and short forms such as tabs or inj, to one canonical
 * form name. It also exposes the same keys, passed through TextNorm.canon, as a set. of tries the
 * word exactly first and only then its TextNorm.canon form.
 */
package com.evveza.mobile.barcode;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import unnamed.CollectionSizes;
import unnamed.IntentFilePair;
import unnamed.Maps;

public final class Forms {
   public static final Forms INSTANCE = new Forms();
   private static final Map<String, String> WORDS = Maps.mapOf(
      new IntentFilePair[]{
         new IntentFilePair("tablet", "tablet"),
         new IntentFilePair("tablets", "tablet"),
         new IntentFilePair("tab", "tablet"),
         new IntentFilePair("tabs", "tablet"),
         new IntentFilePair("capsule", "capsule"),
         new IntentFilePair("capsules", "capsule"),
         new IntentFilePair("cap", "capsule"),
         new IntentFilePair("caps", "capsule"),
         new IntentFilePair("syrup", "syrup"),
         new IntentFilePair("suspension", "suspension"),
         new IntentFilePair("solution", "solution"),
         new IntentFilePair("injection", "injection"),
         new IntentFilePair("inj", "injection"),
         new IntentFilePair("ointment", "ointment"),
         new IntentFilePair("cream", "cream"),
         new IntentFilePair("gel", "gel"),
         new IntentFilePair("drops", "drops"),
         new IntentFilePair("drop", "drops"),
         new IntentFilePair("inhaler", "inhaler"),
         new IntentFilePair("powder", "powder"),
         new IntentFilePair("spray", "spray")
      }
   );
   /**
    * Filled in the static block, which runs after WORDS because static fields initialize in text
    * order. Being a set, it keeps one entry for keys whose canon text is the same.
    */
   private static final Set<String> canonWords;

   static {
      Iterable<String> words = WORDS.keySet();
      TextNorm norm = TextNorm.INSTANCE;
      ArrayList<String> canon = new ArrayList<>(CollectionSizes.sizeOrDefault(words));
      for (String word : words) {
         canon.add(norm.canon(word));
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
