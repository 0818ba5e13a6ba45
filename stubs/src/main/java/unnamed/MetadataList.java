// Stand-in for media3's Metadata: a list of metadata entries.
package unnamed;

public final class MetadataList {
    public final Object[] entries;

    public MetadataList(Object... entries) {
        this.entries = entries;
    }
}
