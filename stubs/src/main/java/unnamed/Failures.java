// Stand-in for the throw helpers of Kotlin's require/check: each throws with its message.
package unnamed;

public final class Failures {
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void abort(String message) {
        throw new IllegalStateException(message);
    }
}
