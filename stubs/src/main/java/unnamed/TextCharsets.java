// Replacement for the shrunk holder of the charset that text files are read with first: UTF-8.
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class TextCharsets {
  public static final Charset PREFERRED = StandardCharsets.UTF_8;

  private TextCharsets() {}
}
