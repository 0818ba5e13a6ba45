// Stand-in for React Native's new-architecture feature-flag defaults (shrunk; the int is its
// constructor's flag), as MainApplication overrides the flags with them.
package unnamed;

public final class ReactHostFlagsC {
    public final int kind;

    public ReactHostFlagsC(int kind) {
        this.kind = kind;
    }
}
