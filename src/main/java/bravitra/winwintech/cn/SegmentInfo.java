/*
 * Plain mutable holder with public fields and no logic. The numeric fields stay 0 until a caller
 * sets them, and for duration 0 means the length is unknown.
 */
package bravitra.winwintech.cn;

/**
 * One audio segment of a server voice (an entry of the playlist's "segments", or the whole file of a
 * single-file voice). startMs is where the segment starts in the playlist's timeline.
 */
public final class SegmentInfo {
    public String audioUrl = "";
    public long startMs;
    public int totalSize;
    /** Length in ms when known (single-file voices); 0 means take the player's duration. */
    public long duration;
}
