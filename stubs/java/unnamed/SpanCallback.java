// Stand-in for emoji2's EmojiProcessCallback as the span-adding processor implements it.
package unnamed;

public interface SpanCallback {
    Object getSpannable();

    boolean addSpan(CharSequence text, int start, int end, TextInfo metadata);
}
