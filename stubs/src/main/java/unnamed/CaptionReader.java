// Stand-in for media3's SeiReader: holds the caption outputs.
package unnamed;

public final class CaptionReader {
    public final SampleSink[] outputs;

    public CaptionReader(SampleSink[] outputs) {
        this.outputs = outputs;
    }
}
