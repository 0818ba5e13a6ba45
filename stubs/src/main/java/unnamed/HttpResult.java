// Stand-in for Volley's NetworkResponse: the body bytes and the response headers.
package unnamed;

import java.util.Map;

public final class HttpResult {
    public final byte[] data;
    public final Map headers;

    public HttpResult(byte[] data, Map headers) {
        this.data = data;
        this.headers = headers;
    }
}
