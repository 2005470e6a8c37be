// Stand-in for emoji2's MetadataRepo.Node: children by code point and the emoji metadata.
package unnamed;

import android.util.SparseArray;

public class EmojiNode {
    public SparseArray children;
    public TextInfo metadata;
}
