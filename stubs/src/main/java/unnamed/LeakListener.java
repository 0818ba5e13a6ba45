// Stand-in for Fresco's CloseableReference.LeakHandler.
package unnamed;

public interface LeakListener {
    void flush();

    void onFinalize(SharedRef reference, Throwable throwable);
}
