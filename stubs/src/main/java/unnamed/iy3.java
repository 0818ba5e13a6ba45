// Replacement for androidx.core's BuildCompat extension check (shrunk name iy3): the SDK
// extension version of Android 11 (R), 0 below it.
package unnamed;

import android.os.Build;
import android.os.ext.SdkExtensions;

public final class iy3 {
  private iy3() {}

  public static int a() {
    return Build.VERSION.SDK_INT >= 30 ? SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) : 0;
  }
}
