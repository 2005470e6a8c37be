/*
 * Mutable holder with public fields; end is exclusive, as in HighlightRange.
 */
package bravitra.winwintech.cn;

/**
 * One rendered paragraph: its text and its [start,end) offsets in the article text.
 */
public final class ParagraphRange {
    public String text;
    public int start;
    public int end;
}
