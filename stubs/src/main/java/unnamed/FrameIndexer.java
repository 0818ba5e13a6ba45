// Stand-in for media3's FLAC stream metadata's sample-number lookup.
package unnamed;

public interface FrameIndexer {
    long toFrameIndex(long us);
}
