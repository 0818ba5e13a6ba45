/*
 * ProxySelector that always asks for a direct connection and ignores failures; one shared INSTANCE
 * serves all callers.
 */
package unnamed;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

public final class NoProxySelector extends ProxySelector {

    public static final NoProxySelector INSTANCE = new NoProxySelector();

    @Override
    public final void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
    }

    @Override
    public final List select(URI uri) {
        List proxies;
        if (uri != null) {
            // A non-null URI yields a one-element list holding Proxy.NO_PROXY; a null URI goes to
            // Failures.fail.
            proxies = Collections.singletonList(Proxy.NO_PROXY);
        } else {
            Failures.fail("uri must not be null");
            proxies = null;
        }

        return proxies;
    }
}
