// Replacement for kotlin.jvm.internal.Intrinsics.areEqual (shrunk name).
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class ObjectEquality {
  private ObjectEquality() {}

  public static boolean equal(Object first, Object second) {
    return Intrinsics.areEqual(first, second);
  }
}
