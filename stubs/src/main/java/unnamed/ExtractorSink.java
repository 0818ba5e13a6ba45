// Stand-in for media3's ExtractorOutput: receives an extractor's tracks and seek map.
package unnamed;

public interface ExtractorSink {
    SampleSink track(int id, int type);

    void endTracks();

    void setSeekMap(UnseekableIndex seekMap);
}
