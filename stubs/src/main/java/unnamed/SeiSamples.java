// Stand-in for media3's CeaUtil.
package unnamed;

public final class SeiSamples {
    /**
     * The stand-in SampleSink takes no sample data, so the SEI bytes are skipped, not written out.
     */
    public static void consume(long timestamp, ParsableBytes source, SampleSink[] outputs) {
        source.setPosition(source.data.length);
    }
}
