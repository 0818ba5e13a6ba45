// Stand-in for CameraX's SettableImageProxy: an image shown with other info and an optional crop.
package unnamed;

import android.graphics.Rect;
import android.util.Size;

public final class SettableFrame implements ImageFrame {
    public final ImageFrame image;
    public final Size resolution;
    public final FrameInfo info;
    public Rect cropRect;

    public SettableFrame(ImageFrame image, Size resolution, FrameInfo info) {
        this.image = image;
        this.resolution = resolution;
        this.info = info;
    }

    @Override
    public FrameInfo getInfo() {
        return this.info;
    }

    public void setCropRect(Rect cropRect) {
        this.cropRect = new Rect(cropRect);
    }
}
