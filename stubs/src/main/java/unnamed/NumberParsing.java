// Replacement for kotlin.text's toDoubleOrNull (shrunk name), handing on to kotlin-stdlib.
package unnamed;

import kotlin.text.StringsKt;

public final class NumberParsing {
  private NumberParsing() {}

  public static Double parseDoubleOrNull(String text) {
    return StringsKt.toDoubleOrNull(text);
  }
}
