// Replacement for kotlin.text's string functions under one shrunk name, handing on to
// kotlin-stdlib.
package unnamed;

import kotlin.text.StringsKt;

public final class Strings {
  private Strings() {}

  public static boolean isBlank(CharSequence text) {
    return StringsKt.isBlank(text);
  }

  public static String concat(String head, int value, String tail) {
    return head + value + tail;
  }
}
