// Stand-in for React Native's PromiseImpl: settles once, as React Native's does (later calls are
// ignored), and keeps what it settled with for the one who plays JavaScript's part.
package com.facebook.react.bridge;

import java.util.concurrent.CountDownLatch;

public final class PromiseImpl implements Promise {
    public final CountDownLatch settled = new CountDownLatch(1);
    public volatile Object value;
    /** The rejection's code and message; null while resolved or pending. */
    public volatile String code;
    public volatile String message;

    @Override
    public synchronized void resolve(Object value) {
        if (settled.getCount() > 0) {
            this.value = value;
            settled.countDown();
        }
    }

    @Override
    public synchronized void reject(String code, String message) {
        if (settled.getCount() > 0) {
            this.code = code;
            this.message = message;
            settled.countDown();
        }
    }
}
