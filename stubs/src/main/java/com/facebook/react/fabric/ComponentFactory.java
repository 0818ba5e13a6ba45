// Stand-in for React Native's ComponentFactory, the Fabric component registry (native code).
package com.facebook.react.fabric;

public final class ComponentFactory {
}
