// Stand-in for media3's SubtitleParser.Factory; UNSUPPORTED parses no subtitle format.
package unnamed;

public final class SubtitleParserFactory {
    public static final SubtitleParserFactory UNSUPPORTED = new SubtitleParserFactory();
}
