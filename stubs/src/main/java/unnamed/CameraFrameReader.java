// Stand-in for CameraX's ImageReaderProxy that a TaggedWrapper guards; it has FrameReader's members.
package unnamed;

public interface CameraFrameReader extends FrameReader {
}
