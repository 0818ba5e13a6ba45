// Stand-in for React Native's ReactApplication: the application that gives the React host.
package com.facebook.react;

import unnamed.ReactHost;

public interface ReactApplication {
    ReactHost getReactHost();
}
