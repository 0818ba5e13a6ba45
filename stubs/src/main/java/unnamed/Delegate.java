// Stand-in for the library delegate that DelegateHolder wraps (no member is called).
package unnamed;

public interface Delegate {
}
