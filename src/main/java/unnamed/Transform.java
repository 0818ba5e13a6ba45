/*
 * The lambdas that Strengths.parse hands its sequences, one class told apart by kind: 20 gives a
 * match's text with OCR confusions repaired, 21 its dose (null when it does not parse), 16 is true
 * for a null dose (the filter drops those), and 22 is true for a positive dose.
 */
package unnamed;

import com.evveza.mobile.barcode.Dose;
import com.evveza.mobile.barcode.Strengths;

import kotlin.jvm.functions.Function1;

public final class Transform implements Function1<Object, Object> {
   private final int kind;

   public Transform(int kind) {
      this.kind = kind;
   }

   @Override
   public Object invoke(Object value) {
      switch (kind) {
         case 16:
            return value == null;
         case 20:
            return Strengths.matchText((MatchItem) value);
         case 21:
            return Strengths.toDose((MatchItem) value);
         case 22:
            return Strengths.isPositive((Dose) value);
         default:
            throw new IllegalStateException("kind " + kind);
      }
   }
}
