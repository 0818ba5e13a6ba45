// Replacement for kotlin.text's string functions under one shrunk name, handing on to
// kotlin-stdlib.
package unnamed;

import kotlin.text.StringsKt;

public final class Strings {
  private Strings() {}

  public static boolean isBlank(CharSequence text) {
    return StringsKt.isBlank(text);
  }

  public static CharSequence trim(String text) {
    return StringsKt.trim((CharSequence) text);
  }

  public static boolean contains(CharSequence text, char c) {
    return StringsKt.contains(text, c, false);
  }

  /** Pads with leading zeros to length. */
  public static String padStart(int length, String text) {
    return StringsKt.padStart(text, length, '0');
  }

  /** Removes every occurrence of old. */
  public static String replace(String text, String old) {
    return StringsKt.replace(text, old, "", false);
  }

  public static String trimStart(String text, char c) {
    return StringsKt.trimStart(text, new char[] {c});
  }

  /** defaults: the shrunk call's mask of the parameters left at their defaults. */
  public static int indexOf(CharSequence text, char c, int startIndex, int defaults) {
    return StringsKt.indexOf(text, c, startIndex, false);
  }

  public static String concat(String head, int value, String tail) {
    return head + value + tail;
  }
}
