/*
 * Converts an OCR line into a TextLine whose height and vertical centre are fractions of frameH:
 * y0 100, y1 140, height 40 and frameH 1000 give 0.04 and 0.12.
 */
package com.evveza.mobile.barcode;

public final class LabelOcrKt {
   public static final TextLine toTextLine(OcrLine line, int frameH) {
      line.getClass();
      OcrBox box = line.getBox();
      double frame = frameH;
      return new TextLine(
         line.getText(), box.getHeight() / frame, (box.getY0() + box.getY1()) / 2.0 / frame, line.getConfidence()
      );
   }
}
