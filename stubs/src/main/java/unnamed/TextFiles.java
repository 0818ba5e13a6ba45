// Replacement for kotlin.io's text reading and writing (shrunk name), handing on to kotlin-stdlib.
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

public final class TextFiles {
  private TextFiles() {}

  public static void writeText(OutputStream stream, String text, Charset charset) throws IOException {
    stream.write(text.getBytes(charset));
  }

  /** The whole file as UTF-8. */
  public static String readText(File file) {
    return FilesKt.readText(file, Charsets.UTF_8);
  }
}
