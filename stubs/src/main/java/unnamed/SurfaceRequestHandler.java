// Stand-in for CameraX's Preview.SurfaceProvider.
package unnamed;

public interface SurfaceRequestHandler {
    void bindPreview(SurfaceRequest request);
}
