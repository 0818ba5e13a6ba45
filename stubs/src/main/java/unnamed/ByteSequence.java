// Stand-in for okio's ByteString: an immutable byte sequence; DEFAULT is the empty one.
package unnamed;

public final class ByteSequence {
    public static final ByteSequence DEFAULT = new ByteSequence(new byte[0]);

    public final byte[] bytes;

    public ByteSequence(byte[] bytes) {
        this.bytes = bytes;
    }
}
