// Stand-in for a shrunk class that merged React Native's DefaultNewArchitectureEntryPoint release
// level with Volley's cache-header parsing.
package unnamed;

public final class HeadlessTaskLocator {
    public enum Level { EXPERIMENTAL, CANARY, STABLE }

    /** The release level whose feature flags MainApplication.onCreate applies. */
    public static Level level = Level.STABLE;

    private HeadlessTaskLocator() {
    }

    /** Volley's HttpHeaderParser.parseCacheHeaders, reduced: no cache entry when Cache-Control
     * forbids keeping the response, else the response itself. */
    public static Object parseEntry(HttpResult response) {
        Object cacheControl = response.headers == null ? null : response.headers.get("Cache-Control");
        boolean noStore = cacheControl != null && (cacheControl.toString().contains("no-cache") || cacheControl.toString().contains("no-store"));
        return noStore ? null : response;
    }
}
