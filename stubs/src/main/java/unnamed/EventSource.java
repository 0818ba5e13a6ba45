// Stand-in for the source of the event that EventAdapter.onEvent receives (no member is called).
package unnamed;

public interface EventSource {
}
