// Stand-in for a callback lambda that holds its owner and two captured values.
package unnamed;

public final class PairedCallback {
    public final Object owner;
    public final Object first;
    public final Object second;

    public PairedCallback(Object owner, Object first, Object second) {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }
}
