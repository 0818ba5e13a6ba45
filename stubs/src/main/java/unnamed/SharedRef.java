// Stand-in for Fresco's SharedReference: holds one value.
package unnamed;

public final class SharedRef {
    private final Object value;

    public SharedRef(Object value) {
        this.value = value;
    }

    public Object get() {
        return this.value;
    }
}
