// Stand-in for React Native's NoRetryPolicy, a headless task's default retry policy: no retry.
package com.facebook.react.jstasks;

public final class NoRetryPolicy implements HeadlessJsTaskRetryPolicy {
    public static final NoRetryPolicy INSTANCE = new NoRetryPolicy();

    private NoRetryPolicy() {
    }
}
