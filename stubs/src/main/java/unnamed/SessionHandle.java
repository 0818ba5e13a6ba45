// Stand-in for a JS engine session (no member is called).
package unnamed;

public final class SessionHandle {
}
