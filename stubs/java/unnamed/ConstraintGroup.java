// Stand-in for ConstraintLayout's ConstraintSet: constraints by view id, read from XML.
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;

public final class ConstraintGroup {
    public final HashMap<Integer, ConstraintEntry> constraints = new HashMap<>();

    public static ConstraintEntry fromAttributes(Context context, AttributeSet attrs, boolean override) {
        ConstraintEntry entry = new ConstraintEntry();
        entry.viewId = attrs.getIdAttributeResourceValue(-1);
        // Only the layout group is filled here; ConstraintSet fills all four.
        entry.layout.load(context, attrs);
        return entry;
    }
}
