// Stand-in for React Native's DefaultComponentsRegistry. The default components are native
// (Fabric) code that can't load on the JVM, so there is nothing to register.
package com.facebook.react.defaults;

import com.facebook.react.fabric.ComponentFactory;

public final class DefaultComponentsRegistry {
    private DefaultComponentsRegistry() {
    }

    public static void register(ComponentFactory componentFactory) {
    }
}
