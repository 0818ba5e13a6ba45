// Stand-in for React Native's experimental feature-flag defaults (shrunk), as MainApplication
// overrides the flags with them.
package unnamed;

public final class ReactHostFlagsD {
    public ReactHostFlagsD(int kind) {
    }
}
