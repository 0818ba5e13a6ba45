// Stand-in for CameraX's CameraInternal as a SurfaceRequest carries it.
package unnamed;

import android.graphics.Rect;
import java.util.concurrent.Executor;

public interface CameraHandle {
    Info getInfo();

    StateSource getStateSource();

    interface Info {
        Rect getSensorRect();
    }

    interface StateSource {
        void observe(Executor executor, StreamMonitor monitor);
    }
}
