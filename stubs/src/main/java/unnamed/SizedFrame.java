// Stand-in for CameraX's SettableImageProxy: a frame with its own size and FrameInfo.
package unnamed;

import android.util.Size;

public final class SizedFrame implements Frame {
    public final Frame frame;
    public final Size size;
    public final FrameInfoHolder info;

    public SizedFrame(Frame frame, Size size, FrameInfoHolder info) {
        this.frame = frame;
        this.size = size;
        this.info = info;
    }

    @Override
    public int getWidth() {
        return this.size.getWidth();
    }

    @Override
    public int getHeight() {
        return this.size.getHeight();
    }

    @Override
    public FrameInfo getInfo() {
        return this.info.info;
    }
}
