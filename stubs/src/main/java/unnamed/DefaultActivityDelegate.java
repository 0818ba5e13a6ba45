// Stand-in for React Native's DefaultReactActivityDelegate.
package unnamed;

public class DefaultActivityDelegate extends ReactActivityDelegate {
    public DefaultActivityDelegate(ReactActivity activity, String mainComponentName) {
        super(activity, mainComponentName);
    }
}
