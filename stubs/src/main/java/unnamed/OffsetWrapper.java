// Stand-in for media3's StartOffsetExtractorInput and StartOffsetExtractorOutput: an input whose
// positions count from startOffset, and an output whose seek map positions are moved back by it.
package unnamed;

import java.io.IOException;

/**
 * One object serves as either side here: the half not passed to its constructor is null, so its
 * methods throw NullPointerException, whereas media3 has two separate classes.
 */
public final class OffsetWrapper implements ByteInput, ExtractorSink {
    public final ByteInput input;
    public final ExtractorSink output;
    public final long startOffset;

    public OffsetWrapper(ByteInput input, long startOffset) {
        this.input = input;
        this.output = null;
        this.startOffset = startOffset;
    }

    public OffsetWrapper(long startOffset, ExtractorSink output) {
        this.input = null;
        this.output = output;
        this.startOffset = startOffset;
    }

    @Override
    public boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException {
        return this.input.readFully(target, offset, length, allowEndOfInput);
    }

    @Override
    public void readExactly(byte[] target, int offset, int length) throws IOException {
        this.input.readExactly(target, offset, length);
    }

    @Override
    public void skip(int length) throws IOException {
        this.input.skip(length);
    }

    @Override
    public long getPosition() {
        return this.input.getPosition() - this.startOffset;
    }

    @Override
    public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException {
        return this.input.peekFully(target, offset, length, allowEndOfInput);
    }

    @Override
    public SampleSink track(int id, int type) {
        return this.output.track(id, type);
    }

    @Override
    public void endTracks() {
        this.output.endTracks();
    }

    @Override
    public void setSeekMap(UnseekableIndex seekMap) {
        this.output.setSeekMap(new UnseekableIndex(seekMap.durationUs, seekMap.startPosition + this.startOffset));
    }
}
