// Stand-in for androidx.core's Preconditions.checkNotNull: throws NullPointerException with the message.
package unnamed;

public final class NullChecks {
    public static Object requireNonNull(String message, Object value) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
