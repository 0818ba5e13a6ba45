// Stand-in for the listener lambda that reports a wrapped reader's frames as the wrapper's own.
package unnamed;

public final class WrappingListener implements FrameListener {
    public final FrameReader wrapper;
    public final int kind;
    public final FrameListener listener;

    public WrappingListener(FrameReader wrapper, int kind, FrameListener listener) {
        this.wrapper = wrapper;
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public void onFrameAvailable(FrameReader reader) {
        this.listener.onFrameAvailable(this.wrapper);
    }
}
