// Stand-in for React Native's HeadlessJsTaskConfig: the data that a headless task gets.
package unnamed;

import com.facebook.react.bridge.WritableMap;

public final class HeadlessTaskRequest {
    /** The name that JavaScript registered the task under. */
    public final String taskKey;
    public final WritableMap data;
    public final TaskOptions options;

    public HeadlessTaskRequest(String taskKey, WritableMap data, TaskOptions options) {
        this.taskKey = taskKey;
        this.data = data;
        this.options = options;
    }
}
