// Stand-in for Volley's HttpHeaderParser, with only parseCacheHeaders.
package unnamed;

public final class HttpHeaderParser {
    private HttpHeaderParser() {
    }

    /** Reduced: no cache entry when Cache-Control forbids keeping the response, else the response
     * itself. */
    public static Object parseCacheHeaders(HttpResult response) {
        Object cacheControl = response.headers == null ? null : response.headers.get("Cache-Control");
        boolean noStore = cacheControl != null && (cacheControl.toString().contains("no-cache") || cacheControl.toString().contains("no-store"));
        return noStore ? null : response;
    }
}
