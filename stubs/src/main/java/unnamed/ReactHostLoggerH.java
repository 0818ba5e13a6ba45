// Stand-in for the flag that MainApplication.onCreate sets once its loggers are up.
package unnamed;

public final class ReactHostLoggerH {
    public static volatile boolean initialized;

    private ReactHostLoggerH() {
    }
}
