/*
 * Pairs a name with a payload value; both are set once, with no null checks.
 */
package unnamed;

public final class NamedPayload {
    public final String name;
    public final PayloadValue payload;

    public NamedPayload(final String name, final PayloadValue payload) {
        this.name = name;
        this.payload = payload;
    }
}
