// Stand-in for emoji2's EmojiMetadata: flags, glyph check result and the metadata table.
package unnamed;

public class TextInfo {
    public int flags;
    public int glyphFlags;
    public boolean defaultEmoji;
    public MetadataTable metadata = new MetadataTable();

    public MetadataTable getMetadata() {
        return metadata;
    }
}
