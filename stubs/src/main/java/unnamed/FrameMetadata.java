// Stand-in for CameraX's TagBundle, the metadata an image carries (no member is called).
package unnamed;

public interface FrameMetadata {
}
