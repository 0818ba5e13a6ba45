// Replacement for kotlin.sequences' joinToString and toList (shrunk name), handing on to
// kotlin-stdlib.
package unnamed;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class Sequences {
  private Sequences() {}

  /** defaults: the shrunk call's mask of the parameters left at their defaults. */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public static String joinToString(Sequence sequence, CharSequence separator, Function1 transform, int defaults) {
    return SequencesKt.joinToString(sequence, separator, "", "", -1, "...", transform);
  }

  public static <T> List<T> toList(Sequence<? extends T> sequence) {
    return SequencesKt.toList(sequence);
  }
}
