/*
 * Checks TaggedWrapper's two uses: a detent list validated on construction and scaled by its last
 * value, and a stream position turned into a clamped frame index.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaggedWrapperTest {

    @Test
    public void detentsMustBeOneToThreeAscendingValuesInUnitRangeOrFullscreen() {
        // The last detent scales: 0.5 of 800 is 400, and the fullscreen -1.0 gives -800.
        assertEquals(400, new TaggedWrapper(List.of(0.25, 0.5)).scaleToLast(800));
        TaggedWrapper fullscreen = new TaggedWrapper(List.of(-1.0));
        assertTrue(fullscreen.isFullscreenDetent());
        assertEquals(-800, fullscreen.scaleToLast(800));

        // Descending, repeated, fullscreen mixed with others, above 1 and empty lists throw
        // IllegalArgumentException; four values throw IllegalStateException instead.
        assertThrows(IllegalArgumentException.class, () -> new TaggedWrapper(List.of(0.5, 0.2)));
        assertThrows(IllegalArgumentException.class, () -> new TaggedWrapper(List.of(0.3, 0.3)));
        assertThrows(IllegalArgumentException.class, () -> new TaggedWrapper(List.of(-1.0, 0.5)));
        assertThrows(IllegalArgumentException.class, () -> new TaggedWrapper(List.of(1.5)));
        assertThrows(IllegalArgumentException.class, () -> new TaggedWrapper(List.of()));
        assertThrows(IllegalStateException.class, () -> new TaggedWrapper(List.of(0.1, 0.2, 0.3, 0.4)));
    }

    @Test
    public void toFrameIndexScalesBySampleRateAndClampsToTheStream() {
        TaggedWrapper stream = new TaggedWrapper(0, new StreamInfo(44100, 10000));
        // Input is in microseconds: 100000 us at 44100 Hz is 4410 frames; 500000 us would be 22050
        // but clamps to 9999, the last of 10000 frames; -1 clamps to 0.
        assertEquals(9999, stream.toFrameIndex(500000));
        assertEquals(4410, stream.toFrameIndex(100000));
        assertEquals(0, stream.toFrameIndex(-1));
    }
}
