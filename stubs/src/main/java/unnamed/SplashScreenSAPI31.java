// Stand-in for androidx splashscreen's API 31 form: from API 31 it too only applies the theme that
// the post-splash attribute names, as TaggedWrapper.applyTheme does.
package unnamed;

import android.app.Activity;

public final class SplashScreenSAPI31 extends TaggedWrapper {
    public SplashScreenSAPI31(Activity activity) {
        super(15, activity);
    }
}
