/*
 * Immutable MLLT metadata frame holding the reference spacing in MPEG frames, bytes and
 * milliseconds, plus per-reference deviation arrays. It uses value equality, comparing the arrays
 * by content.
 */
package unnamed;

import java.util.Arrays;

public final class MpegLocationTableFrame extends MetadataFrame {
    public final int mpegFramesBetweenReference;
    public final int bytesBetweenReference;
    public final int millisecondsBetweenReference;
    public final int[] bytesDeviations;
    public final int[] millisecondsDeviations;

    public MpegLocationTableFrame(int mpegFramesBetweenReference, int bytesBetweenReference, int millisecondsBetweenReference, int[] bytesDeviations, int[] millisecondsDeviations) {
        super("MLLT");
        this.mpegFramesBetweenReference = mpegFramesBetweenReference;
        this.bytesBetweenReference = bytesBetweenReference;
        this.millisecondsBetweenReference = millisecondsBetweenReference;
        // The arrays are stored as given, without copying.
        this.bytesDeviations = bytesDeviations;
        this.millisecondsDeviations = millisecondsDeviations;
    }


    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            MpegLocationTableFrame other = (MpegLocationTableFrame) o;

            // Scalars are compared first and the arrays last, element by element; the exact-class
            // check means only another MpegLocationTableFrame can be equal.
            return this.mpegFramesBetweenReference != other.mpegFramesBetweenReference ? false :
                    (this.bytesBetweenReference != other.bytesBetweenReference ? false :
                            (this.millisecondsBetweenReference != other.millisecondsBetweenReference ? false :
                                    (!Arrays.equals(this.bytesDeviations, other.bytesDeviations) ? false :
                                            Arrays.equals(this.millisecondsDeviations, other.millisecondsDeviations))));
        } else {
            return false;
        }
    }


    @Override
    public final int hashCode() {
        // 31-multiplier chain seeded with 17 × 31 = 527, hashing the arrays by content to match
        // equals. For example, all-zero fields with two empty arrays give 527 × 29791 = 15699857,
        // then (1 + 15699857) × 31 = 486695598, then 486695599.
        int result = (((this.mpegFramesBetweenReference + 527) * 31 + this.bytesBetweenReference) * 31 + this.millisecondsBetweenReference) * 31;
        int withBytes = (Arrays.hashCode(this.bytesDeviations) + result) * 31;
        return Arrays.hashCode(this.millisecondsDeviations) + withBytes;
    }
}
