// Stand-in for Dagger's DelegateFactory checks: a missing or second delegate is an error.
package unnamed;

public final class DelegateChecks {
    public static void fail() {
        throw new IllegalStateException();
    }
}
