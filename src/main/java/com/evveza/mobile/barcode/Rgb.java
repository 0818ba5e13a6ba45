/*
 * Holds one image as a width, a height and an int array of ARGB pixels; the array is stored and
 * returned as given, not copied.
 */
package com.evveza.mobile.barcode;

public final class Rgb {
   private final int width;
   private final int height;
   private final int[] argb;

   public Rgb(int width, int height, int[] argb) {
      argb.getClass();
      this.width = width;
      this.height = height;
      this.argb = argb;
   }

   public final int getWidth() {
      return this.width;
   }

   public final int getHeight() {
      return this.height;
   }

   public final int[] getArgb() {
      return this.argb;
   }
}
