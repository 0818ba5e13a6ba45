// Stand-in for React Native's HeadlessJsTaskRetryPolicy: whether a headless task may be retried.
package com.facebook.react.jstasks;

public interface HeadlessJsTaskRetryPolicy {
    boolean canRetry();
}
