// Stand-in for Guava's FutureCallback as CameraX uses it; a class that has no use for an outcome
// keeps the empty defaults.
package unnamed;

public interface ResultCallback {
    default void onSuccess(Object result) {
    }

    default void onFailure(Throwable t) {
    }
}
