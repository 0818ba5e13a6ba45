// Stand-in for a shrunk state holder (no member is called).
package unnamed;

public final class StateHolder {
}
