// Stand-in for emoji2's EmojiProcessor.ProcessorSm (the code point matching state machine).
package unnamed;

public final class EmojiMatchState {
    public final EmojiNode rootNode;
    public EmojiNode currentNode;
    public EmojiNode flushNode;
    public int mode = 1;
    public int matchedCount;
    public int lastCodepoint;

    public EmojiMatchState(EmojiNode rootNode) {
        this.rootNode = rootNode;
        this.currentNode = rootNode;
    }

    public void reset() {
        mode = 1;
        currentNode = rootNode;
        matchedCount = 0;
    }

    /**
     * Has no use-emoji-as-default-style check, unlike emoji2's ProcessorSm.
     */
    public boolean acceptsSingleCodepoint() {
        // A single code point is an emoji when its metadata says emoji presentation by default,
        // or when the last code point was the emoji variation selector.
        return (currentNode.metadata != null && currentNode.metadata.defaultEmoji) || lastCodepoint == 65039;
    }
}
