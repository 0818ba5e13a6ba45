// Stand-in for a class holding React Native's feature-flag overrides for the EXPERIMENTAL
// release level (the int is its kind), as MainApplication overrides the flags with them.
package unnamed;

public final class ExperimentalFeatureFlags {
    public ExperimentalFeatureFlags(int kind) {
    }
}
