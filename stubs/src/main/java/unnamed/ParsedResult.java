// Stand-in for Volley's Response.success: the parsed result and its cache entry.
package unnamed;

public final class ParsedResult {
    public final Object result;
    public final Object cacheEntry;

    public ParsedResult(Object result, Object cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
    }
}
