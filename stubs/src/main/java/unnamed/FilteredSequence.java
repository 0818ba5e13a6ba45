// Replacement for kotlin.sequences' FilteringSequence (shrunk name): yields the elements for
// which the predicate gives sendWhen.
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class FilteredSequence<T> implements Sequence<T> {
  private final Sequence<T> source;
  private final boolean sendWhen;
  private final Function1<? super T, Boolean> predicate;

  public FilteredSequence(Sequence<T> source, boolean sendWhen, Function1<? super T, Boolean> predicate) {
    this.source = source;
    this.sendWhen = sendWhen;
    this.predicate = predicate;
  }

  @Override
  public Iterator<T> iterator() {
    Iterator<T> iterator = source.iterator();
    return new Iterator<T>() {
      private T next;
      private boolean ready;

      @Override
      public boolean hasNext() {
        while (!ready && iterator.hasNext()) {
          T item = iterator.next();
          if (predicate.invoke(item) == sendWhen) {
            next = item;
            ready = true;
          }
        }
        return ready;
      }

      @Override
      public T next() {
        if (!hasNext()) {
          throw new NoSuchElementException();
        }
        ready = false;
        return next;
      }
    };
  }
}
