// Stand-in for a React Native library package in MainApplication's list (shrunk name); it has no
// modules here.
package unnamed;

public final class ModulePackageD implements ModulePackageB {
}
