// Stand-in for a class that merged React Native's feature-flag overrides for two release
// levels (the int picks which: 0 CANARY, 1 STABLE), as MainApplication overrides the flags with
// them.
package unnamed;

public final class CanaryOrStableFeatureFlags {
    public final int kind;

    public CanaryOrStableFeatureFlags(int kind) {
        this.kind = kind;
    }
}
