// Stand-in for the caller object that StringResponseRequest's constructor takes (no member is called).
package unnamed;

public interface RequestSource {
}
