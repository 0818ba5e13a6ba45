// Stand-in for androidx's velocity sample ring: parallel time and value arrays and the newest slot.
package unnamed;

public final class SampleBuffer {
    public final int kind;
    public Object timestamps;
    public Object samples;
    public int head;

    public SampleBuffer(char unused, int kind) {
        this.kind = kind;
    }
}
