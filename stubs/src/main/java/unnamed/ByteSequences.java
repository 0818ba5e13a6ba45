// Stand-in for okio's ByteString.encodeUtf8: the UTF-8 bytes of a string as a ByteSequence.
package unnamed;

import java.nio.charset.StandardCharsets;

public final class ByteSequences {
    public static ByteSequence of(String text) {
        return new ByteSequence(text.getBytes(StandardCharsets.UTF_8));
    }
}
