// Stand-in for media3's Format: a track's MIME type and metadata, as the builder set them.
package unnamed;

public final class TrackFormat {
    public final String mimeType;
    public final MetadataList metadata;

    public TrackFormat(FormatBuilder builder) {
        this.mimeType = builder.mimeType;
        this.metadata = builder.metadata;
    }
}
