// Replacement for the shrunk log helper that CameraPhoto calls: logs a warning.
package unnamed;

import android.util.Log;

public final class Logs {
  private Logs() {}

  public static void log(String message) {
    Log.w("CameraPhoto", message);
  }
}
