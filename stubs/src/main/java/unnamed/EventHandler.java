// Stand-in for an interface that TaggedWrapper implements (no member is called).
package unnamed;

public interface EventHandler {
}
