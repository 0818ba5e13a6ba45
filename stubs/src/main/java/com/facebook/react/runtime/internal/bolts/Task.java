// Stand-in for the bolts Task that React Native carries, of which only Task.call is used: it runs
// a task on an executor (the task given back here is a FutureTask).
package com.facebook.react.runtime.internal.bolts;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

public final class Task {
    private Task() {
    }

    public static <T> FutureTask<T> call(Callable<T> callable, Executor executor) {
        FutureTask<T> task = new FutureTask<>(callable);
        executor.execute(task);
        return task;
    }
}
