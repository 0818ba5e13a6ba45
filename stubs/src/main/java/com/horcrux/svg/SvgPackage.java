// Stand-in for react-native-svg's package: a library package with no modules here.
package com.horcrux.svg;

import com.facebook.react.ReactPackage;

public final class SvgPackage implements ReactPackage {
}
