/*
 * Converts an OCR line into a TextLine whose height and vertical centre are fractions of frameH:
 * y0 100, y1 140, height 40 and frameH 1000 give 0.04 and 0.12.
 */
package com.evveza.mobile.barcode;

public final class LabelOcrKt {
   public static final TextLine toTextLine(OcrLine line, int frameH) {
      line.getClass();
      String text = line.getText();
      double height = (double) line.getBox().getHeight();
      double frame = (double) frameH;
      int y0 = line.getBox().getY0();
      return new TextLine(
         text, height / frame, (line.getBox().getY1() + y0) / 2.0 / frame, (double) line.getConfidence()
      );
   }
}
