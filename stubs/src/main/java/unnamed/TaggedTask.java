// Stand-in for the ads SDK's token step: the collector's ready value is the token it hands on.
package unnamed;

import android.content.Context;
import java.util.function.Function;

public final class TaggedTask implements Function<Object, Object> {
    public final SignalCollector collector;
    public final int kind;
    public final Context context;

    public TaggedTask(SignalCollector collector, int kind, Context context) {
        this.collector = collector;
        this.kind = kind;
        this.context = context;
    }

    @Override
    public Object apply(Object ready) {
        return (String) ready;
    }
}
