// Stand-in for Play services' TaskCompletionSource, on the JDK's CompletableFuture.
package unnamed;

import java.util.concurrent.CompletableFuture;

public final class ResultSlot extends CompletableFuture<Object> {
    public void setResult(Object result) {
        complete(result);
    }

    public void setException(Throwable failure) {
        completeExceptionally(failure);
    }
}
