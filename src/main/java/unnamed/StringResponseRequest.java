/*
 * HTTP request whose response becomes a String. parseResponse decodes the bytes with the charset
 * from Content-Type and pairs the text with parseEntry's result. deliverResponse then traces the
 * bytes if tracing is on and passes the string to the listener. getHeaders and getBody send what
 * the constructor received.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

public final class StringResponseRequest extends NetworkCall {
    public final byte[] responseBody;
    public final NetworkTracer debugTracer;
    public final Map responseHeaders;
    public final Object lock;
    public final ResponseListener listener;

    public StringResponseRequest(
            RequestSource presentation,
            int method,
            String url,
            ResponseListener listener,
            FailureListener errorListener,
            byte[] body,
            Map headers,
            NetworkTracer debugTracer) {
        super(method, url, errorListener);
        this.lock = new Object();
        this.responseBody = body;
        this.responseHeaders = headers;
        this.debugTracer = debugTracer;
        this.listener = listener;
    }

    @Override
    public Map getHeaders() {
        // A null header map becomes an empty one, so callers never see null.
        return this.responseHeaders == null ? Collections.EMPTY_MAP : this.responseHeaders;
    }

    @Override
    public byte[] getBody() {
        return this.responseBody;
    }

    @Override
    public void deliverResponse(Object parsed) {
        String response = (String) parsed;
        if (NetworkTracer.isEnabled() && response != null) {
            // getBytes with no argument encodes with the platform default charset, not the
            // response charset.
            byte[] bytes = response.getBytes();
            this.debugTracer.trace("onNetworkResponseBody", new TracePayload(16, bytes));
        }
        ResponseSink receiver;
        // The listener is read under the lock but called outside it, so the listener's work never
        // holds the lock.
        synchronized (this.lock) {
            receiver = this.listener;
        }
        receiver.accept(response);
    }

    @Override
    public ParsedResult parseResponse(HttpResult networkResponse) {
        byte[] data = networkResponse.data;
        String text;
        try {
            Map headers = networkResponse.headers;
            // Used when no charset parameter is found.
            String charset = "ISO-8859-1";
            if (headers != null) {
                String contentType = (String) headers.get("Content-Type");
                if (contentType != null) {
                    String[] params = contentType.split(";", 0);

                    // Parameters start after the first ';'; for example, "text/html;
                    // charset=UTF-8" trims to charset=UTF-8 and selects UTF-8, and the key match
                    // is case-sensitive.
                    for (int i = 1; i < params.length; ++i) {
                        String[] pair = params[i].trim().split("=", 0);
                        if (pair.length == 2 && pair[0].equals("charset")) {
                            charset = pair[1];
                            break;
                        }
                    }
                }
            }

            text = new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name falls back to the platform default charset.
            text = new String(data);
        }

        return new ParsedResult(text, HttpHeaderParser.parseCacheHeaders(networkResponse));
    }
}
