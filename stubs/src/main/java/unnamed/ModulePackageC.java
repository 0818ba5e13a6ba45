// Stand-in for React Native library packages in MainApplication's list (one class; the int
// picks which); they have no modules here.
package unnamed;

import com.facebook.react.ReactPackage;

public final class ModulePackageC implements ReactPackage {
    public ModulePackageC(int kind) {
    }
}
