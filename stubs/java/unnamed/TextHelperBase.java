// Stand-in for the static-layout text helper base (API specific parts).
package unnamed;

import android.text.StaticLayout;
import android.widget.TextView;

public abstract class TextHelperBase {
    public abstract void applyTo(StaticLayout.Builder builder, TextView textView);

    public abstract boolean canScroll(TextView textView);
}
