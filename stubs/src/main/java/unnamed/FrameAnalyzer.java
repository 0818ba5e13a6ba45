// Stand-in for CameraX's ImageAnalysisAbstractAnalyzer: whether it is attached and how it rotates frames.
package unnamed;

public class FrameAnalyzer {
    public volatile boolean attached;
    public volatile boolean rotationApplied;
    public volatile int rotationDegrees;
}
