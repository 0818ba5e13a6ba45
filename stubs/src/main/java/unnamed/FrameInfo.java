// Stand-in for CameraX's ImmutableImageInfo: an image's metadata, timestamp, rotation, sensor
// transform and flash state.
package unnamed;

import android.graphics.Matrix;

public final class FrameInfo {
    public final FrameMetadata metadata;
    public final long timestamp;
    public final int rotationDegrees;
    public final Matrix transform;
    public final int flashState;

    public FrameInfo(FrameMetadata metadata, long timestamp, int rotationDegrees, Matrix transform, int flashState) {
        this.metadata = metadata;
        this.timestamp = timestamp;
        this.rotationDegrees = rotationDegrees;
        this.transform = transform;
        this.flashState = flashState;
    }

    /**
     * This stub constructor fixes the rotation and the flash state at 0, while CameraX's
     * ImmutableImageInfo.create takes the rotation from its caller.
     */
    public FrameInfo(Matrix transform, FrameMetadata metadata, long timestamp) {
        this(metadata, timestamp, 0, transform, 0);
    }

    public FrameMetadata getMetadata() {
        return this.metadata;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getFlashState() {
        return this.flashState;
    }
}
