// Stand-in for the ads SDK's init state: holds the future that completes when init is done.
package unnamed;

public final class InitState {
    public PendingResult readyFuture;
}
