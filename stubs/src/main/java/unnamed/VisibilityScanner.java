// Stand-in for the ads SDK's visibility scanner: the current touch sink and the logger.
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class VisibilityScanner {
    public final AtomicReference<TouchSink> sinkRef = new AtomicReference<>();
    public final EventLogger logger;

    public VisibilityScanner(EventLogger logger) {
        this.logger = logger;
    }
}
