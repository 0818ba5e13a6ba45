// Stand-in for media3's SeekMap.Unseekable: a duration and the one position reading starts from.
package unnamed;

public final class UnseekableIndex {
    public final long durationUs;
    public final long startPosition;

    public UnseekableIndex(long durationUs, long startPosition) {
        this.durationUs = durationUs;
        this.startPosition = startPosition;
    }
}
