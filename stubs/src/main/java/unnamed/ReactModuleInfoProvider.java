// Stand-in for React Native's ReactModuleInfoProvider (also shrunk to b02 and ModuleInfoProvider):
// a package's modules, by name.
package unnamed;

import com.facebook.react.module.model.ReactModuleInfo;

import java.util.Map;

public interface ReactModuleInfoProvider {
    Map<String, ReactModuleInfo> getReactModuleInfos();
}
