// Stand-in for media3's SEI consumer interface.
package unnamed;

public interface SampleDataConsumer {
    void writeSamples(long timestamp, ParsableBytes source);
}
