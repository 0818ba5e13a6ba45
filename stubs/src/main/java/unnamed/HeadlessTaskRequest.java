// Stand-in for React Native's HeadlessJsTaskConfig: the data that a headless task gets.
package unnamed;

import com.facebook.react.bridge.WritableMap;

public final class HeadlessTaskRequest {
    public final WritableMap data;
    public final TaskOptions options;

    public HeadlessTaskRequest(WritableMap data, TaskOptions options) {
        this.data = data;
        this.options = options;
    }
}
