// Stand-in for kotlinx.coroutines' FlowCollector as ValueProcessor takes it (no member is called).
package unnamed;

public interface ValueSink {
}
