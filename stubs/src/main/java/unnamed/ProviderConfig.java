// Stand-in for a shrunk config type (no member is called).
package unnamed;

public final class ProviderConfig {
}
