// Stand-in for media3's mp4 Sniffer.sniffUnfragmented: the input must open with an 'ftyp' box,
// and a 'heic' major brand passes only when acceptHeic is set. Peeks, so nothing is consumed.
package unnamed;

import java.io.IOException;

public final class BoxSniffer {
    public static boolean sniff(ByteInput input, boolean acceptHeic) throws IOException {
        ParsableBytes header = new ParsableBytes(12);
        if (!input.peekFully(header.data, 0, 12, true)) {
            return false;
        }
        header.setPosition(4);
        // 'ftyp', then the major brand.
        if (header.readInt() != 0x66747970) {
            return false;
        }
        return acceptHeic || header.readInt() != 0x68656963;
    }
}
