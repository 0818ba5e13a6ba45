// Stand-in for React Native's BaseReactPackage (also shrunk to fg and ModuleProviderPackage): a
// package that makes its modules by name and lists them.
package unnamed;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

public abstract class BaseReactPackage implements ReactPackage {
    @Override
    public abstract NativeModule getModule(String name, ReactApplicationContext reactContext);

    public abstract ReactModuleInfoProvider getReactModuleInfoProvider();
}
