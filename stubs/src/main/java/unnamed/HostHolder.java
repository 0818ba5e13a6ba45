// Stand-in for the shrunk holder of the host that MainApplication.buildReactHost keeps.
package unnamed;

import com.facebook.react.ReactHost;

public final class HostHolder {
    public static ReactHost cachedHost;

    private HostHolder() {
    }
}
