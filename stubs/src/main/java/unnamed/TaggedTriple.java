// Stand-in for a kind-tagged holder of three values.
package unnamed;

public final class TaggedTriple {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public TaggedTriple(int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
