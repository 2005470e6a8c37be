package unnamed;

import java.util.Objects;

/**
 * A segment of a buffer.
 *
 * <p>Each segment is a doubly-linked list node referencing the following and preceding segments.
 *
 * <p>The underlying byte array of a segment may be shared between segments. Only the owner segment
 * is allowed to append to it, writing data at {@code limit} and beyond.
 */
public final class Segment {
    /** The size of all segments in bytes. */
    static final int SIZE = 8192;

    public final byte[] data;

    /** The next byte of application data byte to read in this segment. */
    public int pos;

    /** The first byte of available data ready to be written to. */
    public int limit;

    /** True if other segments use the same byte array. */
    public boolean shared;

    /** True if this segment owns the byte array and can append to it, extending {@code limit}. */
    public final boolean isOwner;

    /** Next segment in a linked or circularly-linked list. */
    public Segment next;

    /** Previous segment in a circularly-linked list. */
    public Segment prev;

    /**
     * A segment over a given array is never the owner, so writeTo will not write into it.
     */
    public Segment(byte[] data, int pos, int limit, boolean shared) {
        Objects.requireNonNull(data);
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.isOwner = false;
    }

    /**
     * Owns a fresh 8192-byte array, with pos and limit starting at 0.
     */
    public Segment() {
        this.data = new byte[SIZE];
        this.isOwner = true;
        this.shared = false;
    }

    /**
     * Removes this segment of a circularly-linked list and returns its successor. Returns null if the
     * list is now empty.
     */
    public final Segment remove() {
        // When next is this segment, it is the only node, so null is returned.
        Segment result = next != this ? next : null;

        Objects.requireNonNull(prev);
        prev.next = next;
        Objects.requireNonNull(next);
        next.prev = prev;
        // Links are cleared so the removed segment holds no references into the list.
        prev = null;
        next = null;

        return result;
    }

    /** Appends {@code segment} after this segment in the circularly-linked list. */
    public final void insertAfter(Segment segment) {
        Objects.requireNonNull(segment);
        // This segment must already be in a list, because next must be non-null. next.prev is set
        // before next is replaced.
        segment.prev = this;
        segment.next = next;
        Objects.requireNonNull(next);
        next.prev = segment;
        next = segment;
    }

    /**
     * Moves {@code byteCount} bytes from this segment to {@code sink}.
     */
    public final void writeTo(Segment sink, int byteCount) {
        Objects.requireNonNull(sink);

        byte[] sinkData = sink.data;
        // We write at the end of the sink. Slide the data back if writing there directly would
        // exceed the limit.
        if (sink.isOwner) {
            // Example: pos 3000, limit 8000, byteCount 1000 gives 9000, which exceeds 8192. The
            // live 5000 bytes still fit after sliding to offset 0, leaving limit 5000 and pos 0.
            if (sink.limit + byteCount > SIZE) {
                // We can't fit byteCount bytes at the sink's current position.
                if (sink.shared) throw new IllegalArgumentException();
                if (sink.limit + byteCount - sink.pos > SIZE) throw new IllegalArgumentException();
                Buffers.copy(0, sink.pos, sink.limit, sinkData, sinkData); // Slide the bytes to left
                sink.limit -= sink.pos;
                sink.pos = 0;
            }
        } else {
            // For a sink that is not the owner, the failure is logged and no bytes move.
            FailureLogger.fail("only owner can write");
            return;
        }

        Buffers.copy(
                sink.limit,
                this.pos,
                this.pos + byteCount,
                this.data,
                sinkData
        );

        sink.limit += byteCount;
        this.pos += byteCount;
    }

    /** Returns a new segment that shares the underlying byte array with this. */
    public final Segment share() {
        // The original is marked shared as well, so neither segment slides the common array.
        shared = true;
        return new Segment(data, pos, limit, true);
    }
}
