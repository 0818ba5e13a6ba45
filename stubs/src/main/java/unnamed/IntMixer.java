// Stand-in for the integer mixer that hides a constant of TaggedWrapper.pushRange.
package unnamed;

public final class IntMixer {
    /**
     * Has no working decoder (DEVELOPERS.md): it always throws, so pushRange fails when called.
     */
    public static int mix(int a, int b, int c, int d) {
        throw new UnsupportedOperationException("IntMixer hides a constant and has no working decoder");
    }
}
