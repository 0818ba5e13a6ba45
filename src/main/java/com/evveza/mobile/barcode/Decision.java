/*
 * Three outcomes, AUTO, AMBIGUOUS and LOW; getEntries returns the constants as a list built once.
 */
package com.evveza.mobile.barcode;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum Decision {
   AUTO,
   AMBIGUOUS,
   LOW;

   private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries((Enum[]) values());

   public static EnumEntries<Decision> getEntries() {
      return ENTRIES;
   }
}
