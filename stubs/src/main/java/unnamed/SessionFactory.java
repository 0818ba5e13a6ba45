// Stand-in for the JS engine's session factory (only null-checked).
package unnamed;

public final class SessionFactory {
}
