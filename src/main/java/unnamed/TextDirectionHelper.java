/*
 * Configures StaticLayout building from a TextView by copying the view's text direction heuristic,
 * and reports scrollability from its horizontal-scroll flag.
 */
package unnamed;

import android.text.StaticLayout;
import android.widget.TextView;

public final class TextDirectionHelper extends TextHelperBase {

    @Override
    public void applyTo(StaticLayout.Builder builder, TextView textView) {
        builder.setTextDirection(textView.getTextDirectionHeuristic());
    }

    @Override
    public boolean canScroll(TextView textView) {
        return textView.isHorizontallyScrollable();
    }
}
