// Stand-in for AppCompatTextView as the text field's prefix view.
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PrefixTextView extends TextView {
    public PrefixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
