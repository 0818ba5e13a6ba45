// Stand-in for a React Native library package in MainApplication's list; it has no
// modules here.
package unnamed;

import com.facebook.react.ReactPackage;

public final class ModulePackageD implements ReactPackage {
}
