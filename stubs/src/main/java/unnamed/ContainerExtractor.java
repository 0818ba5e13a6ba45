// Stand-in for media3's Extractor: sniffs, then reads a container into an ExtractorSink.
package unnamed;

import java.io.IOException;

public interface ContainerExtractor {
    boolean sniff(ByteInput input) throws IOException;

    void init(ExtractorSink output);

    int read(ByteInput input, PositionHolder positionHolder) throws IOException;

    void seek(long position, long timeUs);

    void release();
}
