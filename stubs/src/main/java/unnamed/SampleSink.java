// Stand-in for media3's TrackOutput: where an extractor puts one track's format.
package unnamed;

public interface SampleSink {
    void setFormat(TrackFormat format);
}
