// Stand-in for React Native's DisplayMetricsHolder, which keeps the display metrics that React
// Native hands to JavaScript: here initDisplayMetrics keeps only the font scale of the context
// last given.
package com.facebook.react.uimanager;

import android.content.Context;

public final class DisplayMetricsHolder {
    public static volatile float fontScale;

    private DisplayMetricsHolder() {
    }

    public static void initDisplayMetrics(Context context) {
        fontScale = context.getResources().getConfiguration().fontScale;
    }
}
