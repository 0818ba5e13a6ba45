// Replacement for kotlin.text.MatchResult's groupValues list (shrunk name, also met as
// MatchGroupCollection): group 0 is the whole match, a group that took no part reads "".
package unnamed;

import java.util.AbstractList;
import java.util.regex.MatchResult;

public final class GroupList extends AbstractList<String> {
  private final MatchResult match;

  GroupList(MatchResult match) {
    this.match = match;
  }

  @Override
  public String get(int index) {
    String value = match.group(index);
    return value != null ? value : "";
  }

  @Override
  public int size() {
    return match.groupCount() + 1;
  }
}
