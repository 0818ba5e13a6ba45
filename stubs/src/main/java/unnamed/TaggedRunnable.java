// Stand-in for the kind-tagged Runnable that reposts a surface request to bindPreview.
package unnamed;

public final class TaggedRunnable implements Runnable {
    public final SurfaceRequestHandler handler;
    public final int kind;
    public final SurfaceRequest request;

    public TaggedRunnable(SurfaceRequestHandler handler, int kind, SurfaceRequest request) {
        this.handler = handler;
        this.kind = kind;
        this.request = request;
    }

    @Override
    public void run() {
        this.handler.bindPreview(this.request);
    }
}
