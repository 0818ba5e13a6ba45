// Stand-in for the task that starts a React host (kind 0, the only one used).
package unnamed;

import com.facebook.react.runtime.ReactHostImpl;

import java.util.concurrent.Callable;

public final class HostInitRunnable implements Callable<Object> {
    private final ReactHostImpl host;

    public HostInitRunnable(ReactHostImpl host, int kind) {
        this.host = host;
    }

    @Override
    public Object call() {
        return host.start();
    }
}
