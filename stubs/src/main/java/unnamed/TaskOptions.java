// Stand-in for React Native's headless task retry policy; DEFAULT does not retry.
package unnamed;

public enum TaskOptions {
    DEFAULT
}
