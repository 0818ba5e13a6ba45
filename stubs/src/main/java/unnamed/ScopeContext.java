// Stand-in for a scope type (no member is called).
package unnamed;

public final class ScopeContext {
}
