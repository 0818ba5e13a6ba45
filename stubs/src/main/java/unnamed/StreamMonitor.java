// Stand-in for CameraX's PreviewStreamStateObserver: what it watches.
package unnamed;

public final class StreamMonitor {
    public final CameraHandle.Info cameraInfo;
    public final Object streamState;
    public final PreviewImpl implementation;

    public StreamMonitor(CameraHandle.Info cameraInfo, Object streamState, PreviewImpl implementation) {
        this.cameraInfo = cameraInfo;
        this.streamState = streamState;
        this.implementation = implementation;
    }
}
