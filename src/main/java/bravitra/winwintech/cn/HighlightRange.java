/*
 * Plain holder with public fields; start is inclusive and end exclusive.
 */
package bravitra.winwintech.cn;

/**
 * A sentence's [start,end) character offsets in the article text; sentenceIndex is its position in
 * the sentence list.
 */
public final class HighlightRange {
    public int sentenceIndex;
    public int start;
    public int end;
}
