// Stand-in for media3's ExtractorInput: reads, skips and peeks at a stream with a position.
package unnamed;

import java.io.IOException;

public interface ByteInput {
    // False at a clean end of input before any byte when allowEndOfInput is set.
    boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException;

    void readExactly(byte[] target, int offset, int length) throws IOException;

    void skip(int length) throws IOException;

    long getPosition();

    // Like readFully, but from the current position without consuming the bytes.
    boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException;
}
