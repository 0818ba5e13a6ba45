// Stand-in for a shrunk class that merged kotlin-stdlib's `until` with Volley's cache-header
// parsing.
package unnamed;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class HeadlessTaskLocator {
    private HeadlessTaskLocator() {
    }

    public static IntRange until(int from, int to) {
        return RangesKt.until(from, to);
    }

    /** Volley's HttpHeaderParser.parseCacheHeaders, reduced: no cache entry when Cache-Control
     * forbids keeping the response, else the response itself. */
    public static Object parseEntry(HttpResult response) {
        Object cacheControl = response.headers == null ? null : response.headers.get("Cache-Control");
        boolean noStore = cacheControl != null && (cacheControl.toString().contains("no-cache") || cacheControl.toString().contains("no-store"));
        return noStore ? null : response;
    }
}
