/*
 * Strips a '|' margin from multi-line text. The text is split into lines and a blank first or last
 * line is dropped. Every other line that starts with optional whitespace and then '|' loses that
 * prefix, lines without it stay unchanged, and the result is joined with newlines. For example,
 * the lines "  |a" and "  b" give "a" and "  b".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class TextFormatter extends TextBase {

    public static String trimMarginPrefix(String text) {
        int index;
        // Checks that the margin prefix contains a non-whitespace character; for "|" the loop
        // stops at index 0, so the failure branch is not taken.
        for (index = "|".length() - 1; index >= 0; index--) {
            if (!Character.isWhitespace("|".charAt(index)) && !Character.isSpaceChar("|".charAt(index))) {
                break;
            }
        }
        if (index == -1) {
            FailureLogger.fail("marginPrefix must be non-blank string.");
            return null;
        }
        LineIterator linesGenerator = new LineIterator(text);
        List<String> lines;
        // All lines are collected first so that the total count, and with it the index of the
        // final line, is known.
        if (!linesGenerator.hasNext()) {
            lines = ListConstants.EMPTY;
        } else {
            String first = (String) linesGenerator.next();
            if (!linesGenerator.hasNext()) {
                lines = ListUtils.singletonList(first);
            } else {
                List<String> list = new ArrayList<String>();
                list.add(first);
                while (linesGenerator.hasNext()) {
                    list.add((String) linesGenerator.next());
                }
                lines = list;
            }
        }

        int outCap = text.length();
        ArrayList<String> out = new ArrayList<String>();
        int lastStripIdx = lines.size() - 1;
        Iterator<String> it = lines.iterator();

        int nextIndex = 0;
        while (it.hasNext()) {
            String srcLine = it.next();
            int thisIdx = nextIndex++;
            // nextIndex only turns negative after int overflow, which is reported rather than
            // mislabelling lines.
            if (thisIdx < 0) throw new ArithmeticException("Index overflow has happened.");
            String result = srcLine;

            // A single-line input is both first and last, so if it is blank it disappears and the
            // result is empty.
            boolean isEdge = (thisIdx == 0) || (thisIdx == lastStripIdx);
            boolean blank = true;
            if (isEdge) {
                for (int i = 0; i < srcLine.length(); i++) {
                    char ch = srcLine.charAt(i);
                    if (!Character.isWhitespace(ch) && !Character.isSpaceChar(ch)) {
                        blank = false;
                        break;
                    }
                }
            }
            if (isEdge && blank) {
                // blank first and last lines are dropped
                result = null;
            } else {
                String s = srcLine;
                int len = s.length();
                int pos = -1;
                for (int i = 0; i < len; i++) {
                    char ch = s.charAt(i);
                    if (!Character.isWhitespace(ch) && !Character.isSpaceChar(ch)) {
                        pos = i;
                        break;
                    }
                }

                String stripped;
                // Whitespace-only interior lines have no non-blank position and pass through
                // untouched.
                if (pos == -1) {
                    stripped = null;
                } else if (StringUtils.startsWithAt(s, "|", pos, false)) {
                    stripped = s.substring("|".length() + pos);
                } else {
                    stripped = null;
                }
                if (stripped != null) {
                    result = stripped;
                }
            }

            if (result != null) {
                out.add(result);
            }
        }

        // The builder's initial capacity is the input length.
        StringBuilder sb = new StringBuilder(outCap);
        Joiner.appendAll(out, sb, "\n", "", "", "...", null);
        return sb.toString();
    }
}
