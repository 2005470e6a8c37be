/*
 * Plain mutable holder with public fields and no logic; every field is set by whoever creates it.
 */
package bravitra.winwintech.cn;

/**
 * One sentence of a server voice playlist. charStart/charEnd are -1 when the server sent no
 * offsets.
 */
public final class SentenceInfo {
    public int index;
    public String text;
    public long startMs;
    public int segmentIndex;
    public int charStart;
    public int charEnd;
}
