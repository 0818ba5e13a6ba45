// Stand-in for CameraX's TextureViewImplementation.
package unnamed;

public final class TextureImpl extends PreviewImpl {
    public TextureImpl(PreviewContainer container, Object updateCallback) {
        super(container, updateCallback);
    }
}
