// Stand-in for emoji2's flatbuffer table (MetadataItem): buffer, table position and field
// offsets from the vtable.
package unnamed;

import java.nio.ByteBuffer;

public class MetadataTable {
    public Object buffer = ByteBuffer.allocate(0);
    public int position;

    /**
     * Always 0, so every field reads as absent; a FlatBuffers table reads the offset from its
     * vtable.
     */
    public int fieldOffset(int vtableOffset) {
        return 0;
    }
}
