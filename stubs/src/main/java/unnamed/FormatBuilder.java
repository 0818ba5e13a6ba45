// Stand-in for media3's Format.Builder: collects the values of a TrackFormat.
package unnamed;

public final class FormatBuilder {
    public String mimeType;
    public MetadataList metadata;

    public FormatBuilder setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }
}
