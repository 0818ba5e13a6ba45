// Stand-in for React Native's MainReactPackage, the package of its core modules, first in
// MainApplication's list; it has no modules here.
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

public final class MainReactPackage implements ReactPackage {
}
