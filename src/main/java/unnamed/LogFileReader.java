/*
 * Static helpers with no shared state. The header checks are separate from addHeader and must be
 * called before it when validation is wanted.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

// Payment channel switch, log file reading and the header checks of the request builder.
public final class LogFileReader {
    /** Only Alipay (2) is open; WeChat (1) waits for its licence. */
    public static boolean isPaymentChannelEnabled(int channel) {
        // Any channel number other than 2 returns false.
        return channel == 2;
    }

    public static String read(String dir, String name) {
        File file = new File(dir, name);
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from file.length() when the file is opened; anything the file
            // gains after that point is not read.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            // read may return fewer bytes than asked for, so the loop continues until the buffer
            // is full or read returns -1 or 0. Only the off bytes actually read are decoded.
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing or unreadable file returns an empty string instead of an exception, so
            // callers cannot tell it apart from an empty file.
            return "";
        }
    }

    /** Header name check. */
    public static void checkName(String name) {
        if (name.isEmpty()) {
            throw new IllegalArgumentException("name is empty");
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Rejects spaces, control characters and anything outside ASCII. For example, "X-Id"
            // passes while "X Id" fails at index 1.
            if (c <= ' ' || c >= 127) {
                throw new IllegalArgumentException("Unexpected char " + (int) c + " at " + i + " in header name: " + name);
            }
        }
    }

    /** Header value check. */
    public static void checkValue(String value, String name) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Unlike names, values may contain spaces and tabs; other control characters and
            // non-ASCII characters are rejected. For example, a line break at index 5 fails with
            // "at 5".
            if (c != '\t' && (c < ' ' || c >= 127)) {
                throw new IllegalArgumentException("Unexpected char " + (int) c + " at " + i + " in " + name + " value");
            }
        }
    }

    /** Adds one header to the builder's name/value list. */
    public static void addHeader(DismissAction headers, String name, String value) {
        // Appends name and value as one pair so names stay at even indices; the value is trimmed
        // but the name is not.
        headers.namesAndValues.add(name);
        headers.namesAndValues.add(value.trim());
    }
}
