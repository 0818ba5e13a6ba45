// Stand-in for Play services' ConnectionResult (no member is read).
package unnamed;

public final class ConnectionStatus {
}
