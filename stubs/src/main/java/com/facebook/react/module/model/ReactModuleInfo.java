// Stand-in for React Native's ReactModuleInfo: a module's name and class, as a package lists them.
// The stand-in host asks the packages for modules by name, so it keeps none of it.
package com.facebook.react.module.model;

public final class ReactModuleInfo {
    public ReactModuleInfo(String name, String className, boolean canOverrideExistingModule,
            boolean needsEagerInit, boolean isCxxModule) {
    }
}
