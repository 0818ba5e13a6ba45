// Stand-in for androidx.concurrent's CallbackToFutureAdapter.Completer (no member is called).
package unnamed;

public interface FutureCompleter {
}
