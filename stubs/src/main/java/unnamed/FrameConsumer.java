// Stand-in for the CameraX consumer that receives an analysed frame.
package unnamed;

public interface FrameConsumer {
    void accept(ImageFrame frame);
}
