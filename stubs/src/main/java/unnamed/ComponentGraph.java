// Stand-in for the ads SDK's dependency graph: builds the SignalCollector lazily.
package unnamed;

import android.content.Context;

public final class ComponentGraph {
    public final LazyValue collectorValue;

    public ComponentGraph(ClientConfig config, Context context, SignalOptions options) {
        this.collectorValue = new LazyValue(() -> new SignalCollector(config, options));
    }
}
