// Stand-in for CameraX's ImageProxy with its size.
package unnamed;

public interface Frame extends ImageFrame {
    int getWidth();

    int getHeight();
}
