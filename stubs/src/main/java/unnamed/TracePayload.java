// Stand-in for the payload of a network trace event: its kind and bytes.
package unnamed;

public final class TracePayload {
    public final int kind;
    public final byte[] bytes;

    public TracePayload(int kind, byte[] bytes) {
        this.kind = kind;
        this.bytes = bytes;
    }
}
