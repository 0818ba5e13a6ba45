// Replacement for androidx.core's ContextCompat: only the permission check that the app calls.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public final class ContextCompat {
  private ContextCompat() {}

  /** PERMISSION_GRANTED or PERMISSION_DENIED for this process, as the context reports it. */
  public static int checkSelfPermission(Context context, String permission) {
    if (permission == null) {
      throw new NullPointerException("permission must be non-null");
    }
    return context.checkPermission(permission, Process.myPid(), Process.myUid());
  }
}
