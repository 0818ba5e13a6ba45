// Stand-in for CameraX's PreviewViewImplementation: keeps the surface request it was handed.
package unnamed;

public abstract class PreviewImpl {
    public final PreviewContainer container;
    public final Object updateCallback;
    public SurfaceRequest request;
    public PairedCallback notInUseListener;

    protected PreviewImpl(PreviewContainer container, Object updateCallback) {
        this.container = container;
        this.updateCallback = updateCallback;
    }

    /**
     * Only stores both; CameraX's implementations also provide a view surface.
     */
    public void onSurfaceRequested(SurfaceRequest request, PairedCallback notInUseListener) {
        this.request = request;
        this.notInUseListener = notInUseListener;
    }
}
