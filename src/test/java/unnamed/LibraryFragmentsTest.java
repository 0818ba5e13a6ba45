/*
 * Checks how StringResponseRequest picks a charset, that NoProxySelector answers with a direct
 * connection, that MpegLocationTableFrame compares its arrays by content, and where HeicExtractor
 * places the photo and the embedded video in a file. The HEIC test feeds a hand-built byte array
 * through ArrayInput, an in-memory ByteInput, and collects whatever the extractor reports to its
 * sink in one list, in the order it arrives.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import java.io.EOFException;
import java.net.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class LibraryFragmentsTest {

    @Test
    public void parseResponseUsesContentTypeCharsetElseLatin1() {
        StringResponseRequest request = new StringResponseRequest(null, 0, "http://host/", null, null, null, null, null);
        byte[] body = "é".getBytes(StandardCharsets.UTF_8);
        // The two UTF-8 bytes of é decode as é with charset=UTF-8, but as the two characters Ã© in
        // Latin-1, which applies when the type names no charset or no headers are given.
        assertEquals("é", request.parseResponse(new HttpResult(body,
                Collections.singletonMap("Content-Type", "text/plain; charset=UTF-8"))).result);
        assertEquals("Ã©", request.parseResponse(new HttpResult(body,
                Collections.singletonMap("Content-Type", "text/plain"))).result);
        assertEquals("Ã©", request.parseResponse(new HttpResult(body, null)).result);
    }

    @Test
    public void noProxySelectorGoesDirect() {
        assertEquals(List.of(Proxy.NO_PROXY), NoProxySelector.INSTANCE.select(URI.create("http://host/")));
        // A null URI is refused with IllegalArgumentException rather than answered.
        assertThrows(IllegalArgumentException.class, () -> NoProxySelector.INSTANCE.select(null));
    }

    @Test
    public void mlltFramesCompareArraysByContent() {
        MpegLocationTableFrame a = new MpegLocationTableFrame(1, 2, 3, new int[] {4}, new int[] {5});
        // Same values held in separate array instances, so equality and hash must look at
        // contents, not identity.
        MpegLocationTableFrame b = new MpegLocationTableFrame(1, 2, 3, new int[] {4}, new int[] {5});
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // One differing array element is enough to make two frames unequal.
        assertNotEquals(a, new MpegLocationTableFrame(1, 2, 3, new int[] {4}, new int[] {6}));
    }

    @Test
    public void heicDeclaresTrackAtMpvdBoxAfterSkippingOthers() throws Exception {
        // A 16-byte 'ftyp' box, then a 20-byte 'mpvd' box whose payload is not an MP4 file.
        byte[] file = "\0\0\0\020ftypheic\0\0\0\0\0\0\0\024mpvdno MP4 here.".getBytes(StandardCharsets.ISO_8859_1);
        List<Object> seen = new ArrayList<>();
        HeicExtractor extractor = new HeicExtractor();
        extractor.init(new ExtractorSink() {
            public SampleSink track(int id, int type) {
                // The track's sample sink is seen::add, so what the extractor sends it, the
                // TrackFormat checked below, lands first in seen.
                return seen::add;
            }

            public void endTracks() {
                seen.add("end");
            }

            public void setSeekMap(UnseekableIndex seekMap) {
                seen.add(seekMap);
            }
        });
        // -1 is expected once all 36 bytes of the two boxes are used up.
        assertEquals(-1, extractor.read(new ArrayInput(file), new PositionHolder()));

        TrackFormat format = (TrackFormat) seen.get(0);
        assertEquals("image/heic", format.mimeType);
        EmbeddedVideoInfo info = (EmbeddedVideoInfo) format.metadata.entries[0];
        // The photo is bytes 0 to 16, the ftyp box; the video starts after the mpvd box's 8-byte
        // size and type header, at 24, and is its 12-byte payload.
        assertArrayEquals(new long[] {0, 16, 24, 12},
                new long[] {info.photoStartPosition, info.photoSize, info.videoStartPosition, info.videoSize});
        // endTracks comes straight after the format, with no seek map reported between them.
        assertEquals("end", seen.get(1));
    }

    /**
     * An in-memory ByteInput over a fixed array; position is the index of the next byte to read.
     */
    static final class ArrayInput implements ByteInput {
        final byte[] data;
        int position;

        ArrayInput(byte[] data) {
            this.data = data;
        }

        public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws EOFException {
            // Exactly at the end with end-of-input allowed, reports false instead of throwing.
            if (position == data.length && allowEndOfInput) {
                return false;
            }
            // Any shortfall throws EOFException, even when end-of-input is allowed and some bytes
            // remain.
            if (position + length > data.length) {
                throw new EOFException();
            }
            // Peeking copies without moving position.
            System.arraycopy(data, position, target, offset, length);
            return true;
        }

        public boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws EOFException {
            boolean read = peekFully(target, offset, length, allowEndOfInput);
            // position advances only when the read succeeded.
            position += read ? length : 0;
            return read;
        }

        public void readExactly(byte[] target, int offset, int length) throws EOFException {
            // With allowEndOfInput false, readFully either returns true or throws, so its result
            // needs no check.
            readFully(target, offset, length, false);
        }

        public void skip(int length) {
            position += length;
        }

        public long getPosition() {
            return position;
        }
    }
}
