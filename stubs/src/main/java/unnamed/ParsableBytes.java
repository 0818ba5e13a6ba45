// Stand-in for media3's ParsableByteArray: big-endian reads from data at a position.
package unnamed;

public final class ParsableBytes {
    public final byte[] data;
    public int position;

    public ParsableBytes(int length) {
        this.data = new byte[length];
    }

    /**
     * Unlike media3, which rejects a position below zero or past the limit, this stub does no
     * range check.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (this.data[this.position++] & 0xFF);
        }
        return value;
    }

    public long readUnsignedInt() {
        return readInt() & 0xFFFFFFFFL;
    }

    public long readUnsignedLong() {
        return (readUnsignedInt() << 32) | readUnsignedInt();
    }
}
