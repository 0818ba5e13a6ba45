// Stand-in for CameraX's ImageReaderProxy.OnImageAvailableListener.
package unnamed;

public interface FrameListener {
    void onFrameAvailable(FrameReader reader);
}
