// Stand-in for CameraX's SurfaceViewImplementation.
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SurfaceImpl extends PreviewImpl {
    public boolean ready;
    public AtomicReference<SurfaceRequest> pendingRequest;

    public SurfaceImpl(PreviewContainer container, Object updateCallback) {
        super(container, updateCallback);
    }
}
