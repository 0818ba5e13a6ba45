// Stand-in for media3's Id3Frame: a metadata frame with its four-character id.
package unnamed;

public abstract class MetadataFrame {
    public final String id;

    public MetadataFrame(String id) {
        this.id = id;
    }
}
