// Stand-in for Fresco's leak tracker (only null-checked).
package unnamed;

public final class LeakTracker {
}
