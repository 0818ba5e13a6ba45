// Stand-in for a shrunk scope type (no member is called).
package unnamed;

public final class ScopeContext {
}
