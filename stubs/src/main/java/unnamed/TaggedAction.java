// Stand-in for a kind-tagged lambda class: it holds its kind and its owner.
package unnamed;

public final class TaggedAction {
    public final int kind;
    public final Object owner;

    public TaggedAction(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
