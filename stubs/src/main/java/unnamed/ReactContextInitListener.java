// Stand-in for React Native's ReactInstanceEventListener: told when the host's context is up.
package unnamed;

import com.facebook.react.bridge.ReactContext;

public interface ReactContextInitListener {
    void onReactContextInitialized(ReactContext context);
}
