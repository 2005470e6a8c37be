// Stand-in for emoji2's EmojiProcessor.EmojiProcessCallback.
package unnamed;

public interface EmojiProcessCallback {
    boolean handleEmoji(CharSequence text, int start, int end, TextInfo metadata);

    Object getResult();
}
