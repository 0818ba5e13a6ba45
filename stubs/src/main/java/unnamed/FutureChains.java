// Stand-in for Guava's Futures.transform, on the JDK's CompletableFuture.
package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Function;

public final class FutureChains {
    public static CompletableFuture<Object> transform(CompletableFuture<Object> future, Function<Object, Object> function,
            Executor executor) {
        // Cancelling the result does not cancel the input, unlike Guava.
        return future.thenApplyAsync(function, executor);
    }
}
