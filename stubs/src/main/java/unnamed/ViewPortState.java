// Stand-in for CameraX's preview transformation state: aspect ratio and crop rect.
package unnamed;

import android.graphics.Rect;
import android.util.Rational;

public final class ViewPortState {
    public Rational aspectRatio;
    public Rect cropRect;
}
