// Stand-in for Volley's Request: method, URL and error listener, with the members a request overrides.
package unnamed;

import java.util.Map;

public abstract class NetworkCall {
    public final int method;
    public final String url;
    public final FailureListener errorListener;

    public NetworkCall(int method, String url, FailureListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public abstract Map getHeaders();

    public abstract byte[] getBody();

    public abstract ParsedResult parseResponse(HttpResult response);

    public abstract void deliverResponse(Object response);
}
