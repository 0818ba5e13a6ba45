// Stand-in for React Native's ReactNativeFeatureFlags override: keeps the provider of the flags.
package com.facebook.react.internal.featureflags;

public final class ReactNativeFeatureFlagsCxxInterop {
    /** The provider that the last override gave. */
    public static volatile Object provider;

    private ReactNativeFeatureFlagsCxxInterop() {
    }

    public static void override(Object provider) {
        ReactNativeFeatureFlagsCxxInterop.provider = provider;
    }
}
