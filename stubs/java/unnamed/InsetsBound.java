// Stand-in for androidx.core Insets.
package unnamed;

import android.graphics.Insets;

/**
 * Compares by identity, while androidx Insets has value-based equals and hashCode.
 */
public final class InsetsBound {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public InsetsBound(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static InsetsBound of(Insets insets) {
        return new InsetsBound(insets.left, insets.top, insets.right, insets.bottom);
    }

    @Override
    public String toString() {
        return "Insets{left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom + "}";
    }
}
