// Stand-in for okio's array copy helper (-SegmentedByteString / ArraysKt.copyInto).
package unnamed;

public final class Buffers {
    public static void copy(int destinationOffset, int startIndex, int endIndex, byte[] source, byte[] destination) {
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }
}
