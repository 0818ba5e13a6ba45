// Replacement for kotlin.text.Regex (shrunk name, also met as Regex): a JDK Pattern with the
// calls the barcode files make.
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegexPattern {
  final Pattern pattern;

  public RegexPattern(String pattern) {
    this.pattern = Pattern.compile(pattern);
  }

  public boolean matches(CharSequence input) {
    return pattern.matcher(input).matches();
  }

  /** The first match, or null. */
  public static MatchItemImpl find(RegexPattern regex, CharSequence input) {
    Matcher matcher = regex.pattern.matcher(input);
    return matcher.find() ? new MatchItemImpl(matcher.toMatchResult()) : null;
  }

  public static MatchSequence findAll(RegexPattern regex, CharSequence input) {
    return new MatchSequence(regex.pattern, input);
  }
}
