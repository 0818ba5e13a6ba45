// Stand-in for CameraX's TagBundle: only the empty bundle is used.
package unnamed;

public final class TagSet implements FrameMetadata {
    public static final TagSet EMPTY = new TagSet();
}
