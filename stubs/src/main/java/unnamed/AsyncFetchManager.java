// Stand-in for the ads SDK's async signal fetch manager: it hands out the token its fetch completes.
package unnamed;

import java.util.concurrent.CompletableFuture;

public final class AsyncFetchManager {
    public final CompletableFuture<String> token = new CompletableFuture<>();

    /**
     * Waits for the token of the async fetch started at startUptimeMillis.
     */
    public String awaitToken(long startUptimeMillis) {
        return this.token.join();
    }
}
