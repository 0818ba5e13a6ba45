// Stand-in for React Native library packages in MainApplication's list (one shrunk class; the int
// picks which); they have no modules here.
package unnamed;

public final class ModulePackage implements ModulePackageB {
    public ModulePackage(int kind) {
    }
}
