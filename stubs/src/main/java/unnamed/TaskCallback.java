// Stand-in for a shrunk interface that TaggedWrapper implements (no member is called).
package unnamed;

public interface TaskCallback {
}
