// Stand-in for emoji2's EmojiSpan/TypefaceEmojiSpan: a replacement span that draws the emoji
// text as is.
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class SpanHolder extends ReplacementSpan {
    public SpanHolder(TextInfo metadata) {
    }

    /**
     * Measures the text and leaves fm alone, whereas emoji2 scales the glyph metadata into fm.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) Math.ceil(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.drawText(text, start, end, x, y, paint);
    }
}
