// Stand-in for react-native-svg's package: a library package with no modules here.
package com.horcrux.svg;

import unnamed.ModulePackageB;

public final class SvgPackage implements ModulePackageB {
}
