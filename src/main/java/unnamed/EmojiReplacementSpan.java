/*
 * Draws one emoji glyph in place of its text range, using the glyph source's characters and
 * typeface. getSize must run before draw, because it scales the glyph's stored metrics to the
 * paint's font height and stores the width that draw uses for the background.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ReplacementSpan;

import java.nio.ByteBuffer;

public final class EmojiReplacementSpan extends ReplacementSpan {
	public final GlyphRasterizer rasterizer;
	public final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
	/**
	 * This is -1 until getSize runs; afterwards it holds the scaled glyph width, truncated to a
	 * short.
	 */
	public short glyphWidth = -1;
	public float scale = 1.0f;
	public TextPaint cachedPaint;
	
	public EmojiReplacementSpan(final GlyphRasterizer rasterizer) {
		NullChecks.requireNonNull("rasterizer cannot be null", rasterizer);
		this.rasterizer = rasterizer;
	}

	public void draw(final Canvas canvas, CharSequence text, final int start, final int end, final float x, final int top, final int baseline, final int bottom, final Paint paint) {
		TextPaint bgPaint = null;
		if (text instanceof Spanned) {
			final Spanned spanned = (Spanned) text;
			final CharacterStyle[] spans = (CharacterStyle[]) spanned.getSpans(start, end, CharacterStyle.class);
			// Only when other character styles cover the range is the caller's paint copied into
			// the reused cachedPaint and each style applied, so a span's background color is seen.
			if (spans.length > 0 && (spans.length != 1 || spans[0] != this)) {
				if ((bgPaint = this.cachedPaint) == null) {
					this.cachedPaint = (bgPaint = new TextPaint());
				}
				bgPaint.set(paint);
				for (int i = 0; i < spans.length; i++) {
					spans[i].updateDrawState(bgPaint);
				}
			} else if (paint instanceof TextPaint) {
				bgPaint = (TextPaint) paint;
			}
		} else if (paint instanceof TextPaint) {
			bgPaint = (TextPaint) paint;
		}
		// Color and style are saved and restored because the paint is shared with the caller.
		if (bgPaint != null && bgPaint.bgColor != 0) {
			final float right = x + (float) this.glyphWidth;
			final int color = bgPaint.getColor();
			final Paint.Style style = bgPaint.getStyle();
			bgPaint.setColor(bgPaint.bgColor);
			bgPaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(x, (float) top, right, (float) bottom, bgPaint);
			bgPaint.setStyle(style);
			bgPaint.setColor(color);
		}
		EmojiRegistry.get().getClass();
		final float baseX = x;
		final float baseY = baseline;
		final Paint targetPaint = (bgPaint != null) ? bgPaint : paint;
		final GlyphRasterizer rasterizer = this.rasterizer;
		final Typeface emojiFont = (Typeface) rasterizer.source.typeface;
		final Typeface systemFont = targetPaint.getTypeface();
		targetPaint.setTypeface(emojiFont);
		final GlyphSource glyphSource = rasterizer.source;
		// Each glyph takes two chars, so glyph index n starts at offset 2n.
		canvas.drawText((char[]) glyphSource.chars, rasterizer.index * 2, 2, baseX, baseY, targetPaint);
		targetPaint.setTypeface(systemFont);
	}

	public int getSize(final Paint paint, final CharSequence charSequence, final int start, final int end, final Paint.FontMetricsInt fontMetricsInt) {
		final Paint.FontMetricsInt fontMetrics = this.fontMetrics;
		paint.getFontMetricsInt(fontMetrics);
		// For example, ascent -40 and descent 10 give a height of 50.
		final float height = Math.abs(fontMetrics.descent - fontMetrics.ascent) * 1.0f;
		final TableReader metadata = this.rasterizer.getMetadata();
		final int heightOffset = metadata.offset(14);
		// Scale divides the font height by the short at table field 14, so 50 / 100 gives 0.5; an
		// offset of 0 reads as 0.
		this.scale = height / (float) ((heightOffset != 0) ? ((ByteBuffer) metadata.buffer).getShort(heightOffset + metadata.position) : 0);
		final TableReader metadata2 = this.rasterizer.getMetadata();
		final int heightOffset2 = metadata2.offset(14);
		if (heightOffset2 != 0) {
			((ByteBuffer) metadata2.buffer).getShort(heightOffset2 + metadata2.position);
		}
		final TableReader metadata3 = this.rasterizer.getMetadata();
		final int widthOffset = metadata3.offset(12);
		// The width is the short at field 12 times scale, so 120 × 0.5 gives 60.
		this.glyphWidth = (short) ((float) ((widthOffset != 0) ? ((ByteBuffer) metadata3.buffer).getShort(widthOffset + metadata3.position) : 0) * this.scale);
		// The caller's metrics receive the paint's own values, so the line keeps the text's height
		// rather than the glyph's.
		if (fontMetricsInt != null) {
			fontMetricsInt.ascent = fontMetrics.ascent;
			fontMetricsInt.descent = fontMetrics.descent;
			fontMetricsInt.top = fontMetrics.top;
			fontMetricsInt.bottom = fontMetrics.bottom;
		}
		return this.glyphWidth;
	}
}
