// Stand-in for React Native's HeadlessJsTaskConfig: the data that a headless task gets.
package com.facebook.react.jstasks;

import com.facebook.react.bridge.WritableMap;

public final class HeadlessJsTaskConfig {
    /** The name that JavaScript registered the task under. */
    public final String taskKey;
    public final WritableMap data;
    public final HeadlessJsTaskRetryPolicy retryPolicy;

    public HeadlessJsTaskConfig(String taskKey, WritableMap data,
            HeadlessJsTaskRetryPolicy retryPolicy) {
        this.taskKey = taskKey;
        this.data = data;
        this.retryPolicy = retryPolicy;
    }
}
