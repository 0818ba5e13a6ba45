// Replacement for kotlin.collections' EmptyList (shrunk name).
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class EmptyLists {
  @SuppressWarnings("rawtypes")
  public static final List EMPTY = CollectionsKt.emptyList();

  private EmptyLists() {}
}
