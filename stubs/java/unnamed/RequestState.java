// Stand-in for emoji2's MarkExclusionCallback: marks the metadata of an excluded emoji and stops.
package unnamed;

public final class RequestState implements EmojiProcessCallback {
    public String text;

    @Override
    public boolean handleEmoji(CharSequence chars, int start, int end, TextInfo metadata) {
        if (start == 0 && end == text.length()) {
            metadata.flags |= 4;
            return false;
        }
        return true;
    }

    @Override
    public Object getResult() {
        return this;
    }
}
