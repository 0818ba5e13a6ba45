// Replacement for kotlin.text's MatcherMatchResult (shrunk name, also met as MatchResultImpl).
package unnamed;

import java.util.regex.MatchResult;

public final class MatchItemImpl implements MatchItem {
  public final MatchResult matchResult;

  MatchItemImpl(MatchResult matchResult) {
    this.matchResult = matchResult;
  }

  /** The group values, as kotlin.text.MatchResult.groupValues gives them. */
  public GroupList groups() {
    return new GroupList(matchResult);
  }
}
