// Replacement for the iterator of kotlin.text.Regex.findAll's sequence (shrunk name).
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;

public final class MatchIterator implements Iterator<MatchItem> {
  private final Matcher matcher;
  private MatchItemImpl next;
  private boolean done;

  public MatchIterator(MatchSequence sequence) {
    matcher = sequence.pattern.matcher(sequence.input);
  }

  @Override
  public boolean hasNext() {
    if (next == null && !done) {
      // A failed find would restart from the beginning, so the end is remembered.
      done = !matcher.find();
      next = done ? null : new MatchItemImpl(matcher.toMatchResult());
    }
    return next != null;
  }

  @Override
  public MatchItem next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    MatchItem item = next;
    next = null;
    return item;
  }
}
