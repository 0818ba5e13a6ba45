// Stand-in for React Native's HeadlessJsTaskContext, one per React context: starts headless tasks
// and tells its listeners. JavaScript's part, running the task and reporting it finished, is
// played by whoever calls finishTask.
package unnamed;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

public final class HeadlessTaskManager {
    private static final Map<ReactContext, HeadlessTaskManager> REGISTRY = new WeakHashMap<>();

    public final Set<HeadlessTaskEventListener> listeners = new CopyOnWriteArraySet<>();
    public final AtomicInteger lastTaskId = new AtomicInteger();
    /** The running tasks, by id. */
    public final Map<Integer, HeadlessTaskRequest> active = new ConcurrentHashMap<>();

    private HeadlessTaskManager() {
    }

    public static synchronized HeadlessTaskManager registry(ReactContext context) {
        return REGISTRY.computeIfAbsent(context, key -> new HeadlessTaskManager());
    }

    public void register(HeadlessTaskEventListener listener) {
        listeners.add(listener);
    }

    public void startTask(HeadlessTaskRequest request, int taskId) {
        active.put(taskId, request);
        for (HeadlessTaskEventListener listener : listeners) {
            listener.onHeadlessJsTaskStart(taskId);
        }
    }

    /** What JavaScript reports when a task is done: the listeners hear it on the UI thread. */
    public void finishTask(int taskId) {
        if (active.remove(taskId) == null) {
            throw new IllegalStateException("Tried to finish non-existent task with id " + taskId);
        }
        UiThreadUtil.runOnUiThread(() -> {
            for (HeadlessTaskEventListener listener : listeners) {
                listener.onHeadlessJsTaskFinish(taskId);
            }
        });
    }
}
