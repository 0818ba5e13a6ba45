// Stand-in for the first logger step of MainApplication.onCreate.
package unnamed;

public final class ReactHostLoggerE {
    public static volatile boolean initialized;

    private ReactHostLoggerE() {
    }

    public static void initialize() {
        initialized = true;
    }
}
