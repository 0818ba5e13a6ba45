// Stand-in for one range of the range stack.
package unnamed;

public final class RangeEntry {
    public final long startTimestampNs;
    public final long duration;
    public final long endFrameNumber;

    public RangeEntry(long startTimestampNs, long duration, long endFrameNumber) {
        this.startTimestampNs = startTimestampNs;
        this.duration = duration;
        this.endFrameNumber = endFrameNumber;
    }
}
