// Replacement for kotlin.collections' collectionSizeOrDefault (shrunk name), handing on to
// kotlin-stdlib: the size of a collection, else 10.
package unnamed;

import kotlin.collections.CollectionsKt;

public final class CollectionSizes {
  private CollectionSizes() {}

  public static int sizeOrDefault(Iterable<?> iterable) {
    return CollectionsKt.collectionSizeOrDefault(iterable, 10);
  }
}
