// Stand-in for a state holder (no member is called).
package unnamed;

public final class StateHolder {
}
