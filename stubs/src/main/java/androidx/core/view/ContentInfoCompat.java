// Stand-in for androidx.core's ContentInfoCompat, with only its Compat interface.
package androidx.core.view;

import android.content.ClipData;
import android.view.ContentInfo;

public final class ContentInfoCompat {
    private ContentInfoCompat() {}

    public interface Compat {
        ContentInfo getWrapped();

        ClipData getClip();

        int getFlags();

        int getSource();
    }
}
