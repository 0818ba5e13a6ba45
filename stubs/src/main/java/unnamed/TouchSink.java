// Stand-in for the ads SDK's touch receiver.
package unnamed;

import android.view.MotionEvent;

public interface TouchSink {
    void onTouch(MotionEvent event);
}
