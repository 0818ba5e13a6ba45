// Stand-in for the ads SDK's signal options.
package unnamed;

public final class SignalOptions {
    public final boolean callerInForeground;

    public SignalOptions(boolean callerInForeground) {
        this.callerInForeground = callerInForeground;
    }
}
