// Stand-in for the ads SDK's signal collector: the state the token fetches read.
package unnamed;

import android.os.SystemClock;

public final class SignalCollector {
    public final TaskRunner runner = new TaskRunner();
    public final EventLogger logger = new EventLogger();
    public final InitState initState = new InitState();
    public final LazyValue asyncFetchManager = new LazyValue(AsyncFetchManager::new);
    public final VisibilityScanner visibilityScanner = new VisibilityScanner(this.logger);
    public final long startAsyncUptimeMillis = SystemClock.uptimeMillis();
    public final boolean callerInForeground;
    public final long timeoutMillis;
    public final long foregroundTimeoutMillis;
    public final long foregroundWindowMillis;

    public SignalCollector(ClientConfig config, SignalOptions options) {
        this.callerInForeground = options.callerInForeground;
        this.timeoutMillis = config.timeoutMillis;
        this.foregroundTimeoutMillis = config.foregroundTimeoutMillis;
        this.foregroundWindowMillis = config.foregroundWindowMillis;
    }
}
