// Replacement for kotlin.collections' mapOf(vararg pairs) (shrunk name, also met as MapFactory):
// an insertion-ordered map, a later pair winning over an earlier one with the same key.
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Maps {
  private Maps() {}

  @SuppressWarnings("unchecked")
  public static <K, V> Map<K, V> mapOf(IntentFilePair[] pairs) {
    LinkedHashMap<K, V> map = new LinkedHashMap<>(pairs.length * 2);
    for (IntentFilePair pair : pairs) {
      map.put((K) pair.first, (V) pair.second);
    }
    return map;
  }
}
