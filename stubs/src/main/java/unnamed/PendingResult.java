// Stand-in for Guava's SettableFuture, on the JDK's CompletableFuture.
package unnamed;

import java.util.concurrent.CompletableFuture;

public final class PendingResult extends CompletableFuture<Object> {
}
