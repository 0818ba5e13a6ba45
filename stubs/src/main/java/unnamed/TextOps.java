// Replacement for kotlin.text's replace and startsWith under one shrunk name, handing on to
// kotlin-stdlib.
package unnamed;

import kotlin.text.StringsKt;

public final class TextOps {
  private TextOps() {}

  public static String replaceAll(String text, String old, String replacement) {
    return StringsKt.replace(text, old, replacement, false);
  }

  public static String replaceChar(String text, char old, char replacement) {
    return StringsKt.replace(text, old, replacement, false);
  }

  public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
    return StringsKt.startsWith(text, prefix, ignoreCase);
  }
}
