// Stand-in for a result to send: holds its payload.
package unnamed;

public final class ResultData {
    private final Object payload;

    public ResultData(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return this.payload;
    }
}
