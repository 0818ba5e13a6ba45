// Stand-in for the network debug tracer: on while the platform's tracing is on.
package unnamed;

import android.os.Trace;

public interface NetworkTracer {
    static boolean isEnabled() {
        return Trace.isEnabled();
    }

    void trace(String event, TracePayload payload);
}
