/*
 * Scans a stream of boxes, each with an 8-byte header, for the 'mpvd' box and hands that box's
 * payload to an Mp4BoxExtractor. read runs a state machine: 0 reads a header, 1 skips a box's
 * payload, 2 declares one track and sets up the sub-extractor, 3 delegates, and 4 means finished.
 * The sub-extractor's input and output are both wrapped in OffsetWrapper with the payload start,
 * and any position it requests is turned back into an absolute one. init must be called before
 * read, because read writes tracks and seek maps to output.
 */
package unnamed;

import java.io.IOException;
import java.util.Objects;

public final class HeicExtractor implements ContainerExtractor {
    /**
     * Sink passed to init; read calls endTracks, setSeekMap and track on it, so init must come
     * first.
     */
    public ExtractorSink output;
    public Mp4BoxExtractor subExtractor;
    public ByteInput input;
    /**
     * Input view that starts at startPosition; it is rebuilt whenever read is given a different
     * ByteInput instance.
     */
    public OffsetWrapper bufferedInput;
    /**
     * Sixteen bytes hold the 8-byte header plus the optional 64-bit extended size.
     */
    public final ParsableBytes scratch = new ParsableBytes(16);
    /**
     * 0 header, 1 skip, 2 set up sub-extractor, 3 delegate, 4 or more finished.
     */
    public int state = 0;
    /**
     * Zero means no header has been read for the current box; otherwise 8, or 16 with an extended
     * size.
     */
    public int headerBytes;
    /**
     * Total box length, header included.
     */
    public long boxSize;
    public int boxType;
    /**
     * Absolute offset where the matched box's payload begins; -1 until a box is matched or after
     * seek to 0.
     */
    public long startPosition = -1L;

    public HeicExtractor() {
    }

    @Override
    public final boolean sniff(ByteInput input) throws IOException {
        // Detection is fully delegated to BoxSniffer with its flag set to true.
        return BoxSniffer.sniff(input, true);
    }

    @Override
    public final void release() {
        // Dropping the sub-extractor means state 2 creates a new one if it runs again.
        if (this.subExtractor != null) {
            this.subExtractor = null;
        }
    }

    @Override
    public final int read(ByteInput input, PositionHolder positionHolder) throws IOException {
        while (true) {

            switch (this.state) {
                case 0:
                    // A non-zero count means this box's header was already consumed, so it is not
                    // read a second time.
                    if (this.headerBytes == 0) {
                        // readFully returns false at a clean end of input between boxes, so the
                        // stream held no matching box: tracks end, an unseekable map is published
                        // and -1 is returned.
                        if (!input.readFully(this.scratch.data, 0, 8, true)) {
                            this.output.endTracks();
                            this.output.setSeekMap(new UnseekableIndex(-9223372036854775807L, 0L));
                            this.state = 4;
                            return -1;
                        }

                        this.headerBytes = 8;
                        this.scratch.setPosition(0);
                        // Reading the size and the type leaves the scratch position at 8, where
                        // the extended size is read below.
                        this.boxSize = this.scratch.readUnsignedInt();
                        this.boxType = this.scratch.readInt();
                    }

                    long boxSize = this.boxSize;
                    // A size of 1 means the real 64-bit size follows in the next 8 bytes. For
                    // example, with size 1 followed by 4096, the header is 16 bytes and boxSize
                    // becomes 4096.
                    if (boxSize == 1L) {
                        input.readExactly(this.scratch.data, 8, 8);
                        this.headerBytes += 8;
                        this.boxSize = this.scratch.readUnsignedLong();
                    }

                    // 'mpvd' box
                    if (this.boxType != 1836086884) {
                        // Any other box type is skipped whole in state 1.
                        this.state = 1;
                        break;
                    }

                    // The position right after the header is the start of the payload.
                    this.startPosition = input.getPosition();
                    long headerLength = this.headerBytes;
                    // Box start is startPosition minus header and payload length is boxSize minus
                    // header. For example, a 1000-byte box at offset 100 with an 8-byte header
                    // gives start 100, payload at 108 and length 992.
                    EmbeddedVideoInfo videoInfo = new EmbeddedVideoInfo(0L, this.startPosition - headerLength,
                            -9223372036854775807L, this.startPosition, this.boxSize - headerLength);
                    // One track is declared, with the box offsets as metadata, before any
                    // delegation happens.
                    SampleSink sink = this.output.track(1024, 4);
                    FormatBuilder builder = new FormatBuilder();
                    builder.setMimeType("image/heic");
                    builder.metadata = new MetadataList(videoInfo);
                    sink.setFormat(new TrackFormat(builder));
                    this.state = 2;
                    break;
                case 1:
                    // Skips the rest of the box, then returns to state 0 to read the next header.
                    input.skip((int) (this.boxSize - (long) this.headerBytes));
                    this.headerBytes = 0;
                    this.state = 0;
                    break;
                case 2:
                    if (this.subExtractor == null) {
                        this.subExtractor = new Mp4BoxExtractor(SubtitleParserFactory.UNSUPPORTED, 8);
                    }

                    // The sub-extractor sees the payload as if it began at position 0.
                    this.bufferedInput = new OffsetWrapper(input, this.startPosition);
                    // If the payload is not recognised, extraction ends without delegating, in the
                    // same way as reaching the end of input.
                    if (this.subExtractor.sniff(this.bufferedInput)) {
                        this.subExtractor.init(new OffsetWrapper(this.startPosition, Objects.requireNonNull(this.output)));
                        this.state = 3;
                        break;
                    }

                    this.output.endTracks();
                    this.output.setSeekMap(new UnseekableIndex(-9223372036854775807L, 0L));
                    this.state = 4;
                    break;
                case 3:
                    // The stored input is null on the first pass, so the wrapper is always rebuilt
                    // then, and again whenever the caller switches input objects.
                    if (this.bufferedInput == null || input != this.input) {
                        this.input = input;
                        this.bufferedInput = new OffsetWrapper(input, this.startPosition);
                    }

                    Mp4BoxExtractor extractor = this.subExtractor;
                    extractor.getClass();
                    int result = extractor.read(this.bufferedInput, positionHolder);
                    // Result 1 places a position in positionHolder; that position is relative to
                    // the payload, so startPosition is added to make it absolute.
                    if (result == 1) {
                        positionHolder.position += this.startPosition;
                    }

                    return result;
                default:
                    // State 4 is terminal: every later read returns -1 at once.
                    return -1;
            }
        }
    }

    @Override
    public final void seek(long position, long timeUs) {
        // Seeking to 0 restarts the box scan and discards the sub-extractor. Other positions are
        // forwarded, relative to the payload, only while delegating and are otherwise ignored.
        if (position == 0L) {
            this.state = 0;
            this.headerBytes = 0;
            this.startPosition = -1;
            if (this.subExtractor != null) {
                this.subExtractor = null;
            }
        } else if (this.state == 3) {
            Mp4BoxExtractor extractor = this.subExtractor;
            extractor.getClass();
            extractor.seek(position - this.startPosition, timeUs);
        }

    }

    @Override
    public final void init(ExtractorSink output) {
        // Only stores the sink; extraction starts on the first read.
        this.output = output;
    }
}
