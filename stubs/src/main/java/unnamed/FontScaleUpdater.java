// Stand-in for React Native's display metrics holder: keeps the font scale of the activity last
// given, which React Native hands to JavaScript.
package unnamed;

import android.app.Activity;

public final class FontScaleUpdater {
    public static volatile float fontScale;

    private FontScaleUpdater() {
    }

    public static void update(Activity activity) {
        fontScale = activity.getResources().getConfiguration().fontScale;
    }
}
