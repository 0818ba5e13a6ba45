// Stand-in for androidx.core's InputContentInfoCompat implementation on API 25.
package unnamed;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class ContentPayloadApi25 {
    public final InputContentInfo info;

    public ContentPayloadApi25(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.info = new InputContentInfo(contentUri, description, linkUri);
    }
}
