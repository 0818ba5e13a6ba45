// Stand-in for CameraX's PreviewView: the state bindPreview reads and writes.
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import java.util.concurrent.atomic.AtomicReference;

public class PreviewContainer extends FrameLayout {
    public static final int PERFORMANCE = 0;

    public CameraHandle.Info cameraInfo;
    public final ViewPortState viewPort = new ViewPortState();
    public PreviewImpl implementation;
    public int mode = PERFORMANCE;
    public Object updateCallback;
    public Object streamState;
    public final AtomicReference<StreamMonitor> activeMonitor = new AtomicReference<>();
    public final View previewView;

    public PreviewContainer(Context context) {
        super(context);
        this.previewView = new View(context);
    }

    /**
     * A SurfaceView serves only in PERFORMANCE mode on API 25 and up; otherwise a TextureView.
     */
    public static boolean shouldUseSurface(SurfaceRequest request, int mode) {
        return mode == PERFORMANCE && Build.VERSION.SDK_INT > 24;
    }
}
