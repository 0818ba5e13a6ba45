// Stand-in for React Native's HermesInstance, the Hermes runtime factory. Hermes is native code
// that can't load on the JVM: there is no engine, so there is no native peer either.
package com.facebook.react.runtime.hermes;

public final class HermesInstance {
    public HermesInstance(Object hybridData) {
    }

    public static Object initHybrid(boolean allocInOldGenBeforeTTI) {
        return null;
    }
}
