// Stand-in for CameraX's ImageProxy: an image with its FrameInfo.
package unnamed;

public interface ImageFrame {
    FrameInfo getInfo();
}
