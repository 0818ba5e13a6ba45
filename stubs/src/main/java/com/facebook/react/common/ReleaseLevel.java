// Stand-in for React Native's ReleaseLevel: which set of feature flags the app starts with.
package com.facebook.react.common;

public enum ReleaseLevel {
    EXPERIMENTAL,
    CANARY,
    STABLE
}
