// Replacement for the shrunk diagnostics helper that CameraPhoto calls: warn logs, fail throws.
package unnamed;

import android.util.Log;

import java.io.IOException;

public final class Diagnostics {
  private Diagnostics() {}

  public static void warn(String message, Object subject) {
    Log.w("CameraPhoto", message + subject);
  }

  public static void fail(String message) throws IOException {
    throw new IOException(message);
  }
}
