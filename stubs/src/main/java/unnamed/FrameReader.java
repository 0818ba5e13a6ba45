// Stand-in for CameraX's ImageReaderProxy.
package unnamed;

import android.view.Surface;
import java.util.concurrent.Executor;

public interface FrameReader {
    Frame getFrame();

    Frame getLatestFrame();

    int size();

    int getWidth();

    int getFlagsCount();

    int getDuration();

    Surface getSurface();

    void addListener(FrameListener listener, Executor executor);

    void start();

    void close();
}
