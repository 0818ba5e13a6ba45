// Stand-in for the require helper that throws with a message and the offending number.
package unnamed;

public final class NumberErrors {
    public static void fail(String message, double value) {
        throw new IllegalArgumentException(message + value);
    }
}
