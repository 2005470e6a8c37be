package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Splits on "\n", "\r" or "\r\n"; "a\r\nb\n" yields "a", "b" and "". Empty text yields one empty
 * line.
 */
public final class LineIterator implements Iterator<String> {
    public final String text;
    public int position;
    public int lineEnd;
    public int separatorLength;
    /**
     * 0 means not scanned yet, 1 means a line is ready, 2 means exhausted.
     */
    public int state;

    public LineIterator(String str) {
        this.text = str;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        int i;
        int i2 = this.state;
        // Repeated hasNext calls reuse the cached result instead of rescanning.
        if (i2 != 0) {
            return i2 == 1;
        } else if (this.separatorLength < 0) {
            this.state = 2;
            return false;
        } else {
            String str = this.text;
            int length = str.length();
            int i3 = this.position;
            int length2 = str.length();
            while (true) {
                if (i3 >= length2) {
                    // No further separator: the last line runs to the end, then iteration stops
                    i = -1;
                    break;
                }
                char charAt = str.charAt(i3);
                if (charAt == '\n' || charAt == '\r') {
                    // "\r\n" counts as one two-character separator
                    int i4 = 2;
                    if (charAt != '\r' || i3 + 1 >= str.length() || str.charAt(i3 + 1) != '\n') {
                        i4 = 1;
                    }
                    length = i3;
                    i = i4;
                    break;
                } else {
                    i3++;
                }
            }
            this.state = 1;
            this.separatorLength = i;
            this.lineEnd = length;
            return true;
        }
    }

    @Override // java.util.Iterator
    public final String next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        this.state = 0;
        int i = this.lineEnd;
        int i2 = this.position;
        // Steps past the separator, so "\r\n" advances by two.
        this.position = this.separatorLength + i;
        return this.text.subSequence(i2, i).toString();
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
