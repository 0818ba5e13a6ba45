// Stand-in for kotlinx.coroutines' FlowCollector that SuspendingContinuation keeps (no member is called).
package unnamed;

public interface ValueCollector {
}
