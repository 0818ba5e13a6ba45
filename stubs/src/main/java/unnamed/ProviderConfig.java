// Stand-in for a config type (no member is called).
package unnamed;

public final class ProviderConfig {
}
