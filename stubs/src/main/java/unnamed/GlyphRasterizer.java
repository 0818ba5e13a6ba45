// Stand-in for androidx.emoji2's TypefaceEmojiRasterizer: one glyph of a GlyphSource and its metadata table.
package unnamed;

public final class GlyphRasterizer {
    public final GlyphSource source;
    public final int index;
    public final TableReader metadata;

    public GlyphRasterizer(GlyphSource source, int index, TableReader metadata) {
        this.source = source;
        this.index = index;
        this.metadata = metadata;
    }

    public TableReader getMetadata() {
        return this.metadata;
    }
}
