// Stand-in for emoji2's UnprecomputeTextOnModificationSpannable: wraps the spannable spans go on.
package unnamed;

import android.text.Spannable;

public class SpannableHolder {
    public final Spannable spannable;

    public SpannableHolder(Spannable spannable) {
        this.spannable = spannable;
    }

    public void setSpan(Object span, int start, int end, int flags) {
        spannable.setSpan(span, start, end, flags);
    }
}
