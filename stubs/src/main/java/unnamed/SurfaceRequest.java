// Stand-in for CameraX's SurfaceRequest: its camera and its transformation-info listener.
package unnamed;

import java.util.concurrent.Executor;

public final class SurfaceRequest {
    public final CameraHandle camera;
    public Executor infoExecutor;
    public PairedCallback infoListener;

    public SurfaceRequest(CameraHandle camera) {
        this.camera = camera;
    }

    public void setInfoListener(Executor executor, PairedCallback listener) {
        this.infoExecutor = executor;
        this.infoListener = listener;
    }
}
