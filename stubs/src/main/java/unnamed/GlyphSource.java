// Stand-in for androidx.emoji2's MetadataRepo: the emoji typeface and the chars of every glyph, two per glyph.
package unnamed;

public final class GlyphSource {
    public final Object typeface;
    public final Object chars;

    public GlyphSource(Object typeface, char[] chars) {
        this.typeface = typeface;
        this.chars = chars;
    }
}
