// Replacement for the sequence that kotlin.text.Regex.findAll returns (shrunk name): the matches
// are found as it is read.
package unnamed;

import java.util.Iterator;
import java.util.regex.Pattern;

import kotlin.sequences.Sequence;

public final class MatchSequence implements Sequence<MatchItem> {
  final Pattern pattern;
  final CharSequence input;

  MatchSequence(Pattern pattern, CharSequence input) {
    this.pattern = pattern;
    this.input = input;
  }

  @Override
  public Iterator<MatchItem> iterator() {
    return new MatchIterator(this);
  }
}
