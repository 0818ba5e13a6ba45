// Stand-in for media3's Mp4Extractor: it sniffs an MP4 file and keeps its output, but parsing the
// file's samples is not part of this stand-in, so read throws.
package unnamed;

import java.io.IOException;

public final class Mp4BoxExtractor implements ContainerExtractor {
    public final SubtitleParserFactory subtitleParserFactory;
    public final int flags;
    public ExtractorSink output;

    public Mp4BoxExtractor(SubtitleParserFactory subtitleParserFactory, int flags) {
        this.subtitleParserFactory = subtitleParserFactory;
        this.flags = flags;
    }

    @Override
    public boolean sniff(ByteInput input) throws IOException {
        return BoxSniffer.sniff(input, false);
    }

    @Override
    public void init(ExtractorSink output) {
        this.output = output;
    }

    @Override
    public int read(ByteInput input, PositionHolder positionHolder) {
        throw new UnsupportedOperationException("MP4 sample parsing is not part of this stand-in");
    }

    @Override
    public void seek(long position, long timeUs) {
    }

    @Override
    public void release() {
    }
}
