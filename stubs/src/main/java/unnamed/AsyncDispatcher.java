// Stand-in for bolts' Task.call, as React Native uses it: runs a task on an executor.
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

public final class AsyncDispatcher {
    private AsyncDispatcher() {
    }

    public static <T> FutureTask<T> call(Callable<T> callable, Executor executor) {
        FutureTask<T> task = new FutureTask<>(callable);
        executor.execute(task);
        return task;
    }
}
