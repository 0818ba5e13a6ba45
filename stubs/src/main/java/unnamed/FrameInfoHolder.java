// Stand-in for CameraX's ImageInfo wrapper: holds one FrameInfo.
package unnamed;

public final class FrameInfoHolder {
    public final FrameInfo info;

    public FrameInfoHolder(FrameInfo info) {
        this.info = info;
    }
}
