// Stand-in for androidx.concurrent's CallbackToFutureAdapter.Resolver.
package unnamed;

public interface FutureResolver {
    void setCallback(FutureCompleter callback);
}
