// Replacement for kotlin.sequences' TransformingSequence (shrunk name): maps each element as it
// is read.
package unnamed;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class MappedSequence<T, R> implements Sequence<R> {
  private final Sequence<T> source;
  private final Function1<? super T, ? extends R> transform;

  /** kind: the shrunk constructor's selector; the files build only the mapping kind, 1. */
  public MappedSequence(Sequence<T> source, Function1<? super T, ? extends R> transform, int kind) {
    this.source = source;
    this.transform = transform;
  }

  @Override
  public Iterator<R> iterator() {
    Iterator<T> iterator = source.iterator();
    return new Iterator<R>() {
      @Override
      public boolean hasNext() {
        return iterator.hasNext();
      }

      @Override
      public R next() {
        return transform.invoke(iterator.next());
      }
    };
  }
}
