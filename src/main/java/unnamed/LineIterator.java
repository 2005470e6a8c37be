/*
 * Splits a string lazily into lines, treating "\n", "\r" or "\r\n" as a separator and returning
 * each line without it. hasNext scans forward from position, caches where the line ends and how
 * wide its separator is, and sets state to 1; next hands out that cached line, moves position past
 * the separator and resets state to 0 so the next hasNext scans again. A trailing separator yields
 * a final empty line, and an empty string yields one empty line.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LineIterator implements Iterator<String> {
    public final String text;
    /**
     * Start index of the line that the next call to next returns.
     */
    public int position;
    public int lineEnd;
    /**
     * Width of the separator after the cached line, or -1 once the last line has been found; -1
     * ends iteration on the following scan.
     */
    public int separatorLength;
    /**
     * 0 means not yet scanned, 1 means a line is cached, and 2 means exhausted.
     */
    public int state;

    public LineIterator(String text) {
        this.text = text;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        int foundSeparatorLength;
        int currentState = this.state;
        // Returns the cached result, so repeated hasNext calls do not rescan or skip a line.
        if (currentState != 0) {
            return currentState == 1;
        } else if (this.separatorLength < 0) {
            this.state = 2;
            return false;
        } else {
            String text = this.text;
            // Stays at the text length when no separator follows, so the last line runs to the
            // end.
            int end = text.length();
            int index = this.position;
            int textLength = text.length();
            while (true) {
                if (index >= textLength) {
                    // No further separator: the last line runs to the end, then iteration stops
                    foundSeparatorLength = -1;
                    break;
                }
                char ch = text.charAt(index);
                if (ch == '\n' || ch == '\r') {
                    // "\r\n" counts as one two-character separator
                    int width = 2;
                    // For "a\r\nb" at index 1 the width is 2 and the next line starts at 3; a lone
                    // "\r" or "\n" gets width 1.
                    if (ch != '\r' || index + 1 >= text.length() || text.charAt(index + 1) != '\n') {
                        width = 1;
                    }
                    end = index;
                    foundSeparatorLength = width;
                    break;
                } else {
                    index++;
                }
            }
            this.state = 1;
            this.separatorLength = foundSeparatorLength;
            this.lineEnd = end;
            return true;
        }
    }

    @Override // java.util.Iterator
    public final String next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Clears the cache so the following hasNext finds the next line.
        this.state = 0;
        int end = this.lineEnd;
        int start = this.position;
        // For "ab\ncd", end 2 plus width 1 gives 3, the start of "cd".
        this.position = this.separatorLength + end;
        return this.text.subSequence(start, end).toString();
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
