// Stand-in for a lambda class handed to DefaultReactHostDelegate (the int picks the
// lambda); the stand-in host has no use for it.
package unnamed;

public final class ReactHostFlags {
    public ReactHostFlags(int kind) {
    }
}
