// Stand-in for React Native's DefaultNewArchitectureEntryPoint, reduced to its release level, whose
// feature flags MainApplication.onCreate applies. As in React Native (a Kotlin object), Java
// reaches it through INSTANCE.
package com.facebook.react.defaults;

import com.facebook.react.common.ReleaseLevel;

public final class DefaultNewArchitectureEntryPoint {
    public static final DefaultNewArchitectureEntryPoint INSTANCE =
            new DefaultNewArchitectureEntryPoint();

    private volatile ReleaseLevel releaseLevel = ReleaseLevel.STABLE;

    private DefaultNewArchitectureEntryPoint() {
    }

    public ReleaseLevel getReleaseLevel() {
        return releaseLevel;
    }

    public void setReleaseLevel(ReleaseLevel releaseLevel) {
        this.releaseLevel = releaseLevel;
    }
}
