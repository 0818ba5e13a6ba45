// Stand-in for the ads SDK's client config: the token fetch timeouts.
package unnamed;

public final class ClientConfig {
    public final long timeoutMillis;
    public final long foregroundTimeoutMillis;
    public final long foregroundWindowMillis;

    public ClientConfig(long timeoutMillis, long foregroundTimeoutMillis, long foregroundWindowMillis) {
        this.timeoutMillis = timeoutMillis;
        this.foregroundTimeoutMillis = foregroundTimeoutMillis;
        this.foregroundWindowMillis = foregroundWindowMillis;
    }
}
