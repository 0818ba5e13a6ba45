// Stand-in for React Native's HeadlessJsTaskContext, one per React context: starts headless tasks
// and tells its listeners. JavaScript's part, running the task and reporting it finished, is
// played by whoever calls finishTask.
package com.facebook.react.jstasks;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

public final class HeadlessJsTaskContext {
    private static final Map<ReactContext, HeadlessJsTaskContext> INSTANCES = new WeakHashMap<>();

    public final Set<HeadlessJsTaskEventListener> headlessJsTaskEventListeners =
            new CopyOnWriteArraySet<>();
    public final AtomicInteger lastTaskId = new AtomicInteger();
    /** The running tasks, by id. */
    public final Map<Integer, HeadlessJsTaskConfig> activeTaskConfigs = new ConcurrentHashMap<>();

    private HeadlessJsTaskContext() {
    }

    public static synchronized HeadlessJsTaskContext getInstance(ReactContext context) {
        return INSTANCES.computeIfAbsent(context, key -> new HeadlessJsTaskContext());
    }

    public void addTaskEventListener(HeadlessJsTaskEventListener listener) {
        headlessJsTaskEventListeners.add(listener);
    }

    public void startTask(HeadlessJsTaskConfig taskConfig, int taskId) {
        activeTaskConfigs.put(taskId, taskConfig);
        for (HeadlessJsTaskEventListener listener : headlessJsTaskEventListeners) {
            listener.onHeadlessJsTaskStart(taskId);
        }
    }

    /** What JavaScript reports when a task is done: the listeners hear it on the UI thread. */
    public void finishTask(int taskId) {
        if (activeTaskConfigs.remove(taskId) == null) {
            throw new IllegalStateException("Tried to finish non-existent task with id " + taskId);
        }
        UiThreadUtil.runOnUiThread(() -> {
            for (HeadlessJsTaskEventListener listener : headlessJsTaskEventListeners) {
                listener.onHeadlessJsTaskFinish(taskId);
            }
        });
    }
}
