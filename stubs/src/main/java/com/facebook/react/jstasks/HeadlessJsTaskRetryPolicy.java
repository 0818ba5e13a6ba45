// Stand-in for React Native's HeadlessJsTaskRetryPolicy: how a failed headless task is retried.
package com.facebook.react.jstasks;

public interface HeadlessJsTaskRetryPolicy {
}
