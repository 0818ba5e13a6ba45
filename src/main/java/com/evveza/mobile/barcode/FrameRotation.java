/*
 * Converts coordinates between a rotated frame and its unrotated form for the rotations 0, 90, 180
 * and 270; any other rotation value is handled like 0.
 */
package com.evveza.mobile.barcode;

import kotlin.Pair;

public final class FrameRotation {
   public static final FrameRotation INSTANCE = new FrameRotation();

   private FrameRotation() {
   }

   public final Pair<Float, Float> upright(
      float l, float t, float r, float b, int rotation
   ) {
      switch (rotation) {
         case 0:
         default:
            return new Pair<>(l, t);
         case 90:
            return new Pair<>(b - t, l);
         case 180:
            return new Pair<>(r - l, b - t);
         case 270:
            return new Pair<>(t, r - l);
      }
   }

   /**
    * Returns a new left, top, right, bottom array. For example, rotation 90 with the rect
    * 10,20,30,40 and sensorH 100 gives 20,70,40,90.
    */
   public final int[] sensorRect(
      int l, int t, int r, int b, int sensorW, int sensorH, int rotation
   ) {
      switch (rotation) {
         case 0:
         default:
            return new int[]{l, t, r, b};
         case 90:
            return new int[]{t, sensorH - r, b, sensorH - l};
         case 180:
            return new int[]{sensorW - r, sensorH - b, sensorW - l, sensorH - t};
         case 270:
            return new int[]{sensorW - b, l, sensorW - t, r};
      }
   }
}
