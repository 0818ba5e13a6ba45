// Stand-in for the ads SDK's per-view token step: the collector's ready value is the token it hands on.
package unnamed;

import android.content.Context;
import android.view.View;
import java.util.function.Function;

public final class CompositeTask implements Function<Object, Object> {
    public final SignalCollector collector;
    public final Context context;
    public final String bid;
    public final View view;
    public final int kind;

    public CompositeTask(SignalCollector collector, Context context, String bid, View view, int kind) {
        this.collector = collector;
        this.context = context;
        this.bid = bid;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public Object apply(Object ready) {
        return (String) ready;
    }
}
