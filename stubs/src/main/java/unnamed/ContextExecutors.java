// Replacement for androidx.core's ContextCompat.getMainExecutor.
package unnamed;

import android.content.Context;
import java.util.concurrent.Executor;

/**
 * Needs Context.getMainExecutor (API 28+); ContextCompat also falls back below it.
 */
public final class ContextExecutors {
    public static Executor mainExecutor(Context context) {
        return context.getMainExecutor();
    }
}
