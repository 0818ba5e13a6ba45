// Replacement for kotlin.text.MatchResult (shrunk name, also met as MatchResult).
package unnamed;

public interface MatchItem {
}
