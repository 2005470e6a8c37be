// Stand-in for ConstraintSet.Constraint: the view id and its attribute groups.
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;

public final class ConstraintEntry {
    public int viewId;
    public final Part layout = new Part();
    public final Part motion = new Part();
    public final Part propertySet = new Part();
    public final Part transform = new Part();
    public final HashMap customAttributes = new HashMap();

    public static final class Part {
        public boolean isGuideline;
        public int helperType = -1;
        public final HashMap<String, String> values = new HashMap<>();

        /**
         * Stores every attribute as raw text by name; ConstraintSet parses each into typed fields.
         */
        public void load(Context context, AttributeSet attrs) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                values.put(attrs.getAttributeName(i), attrs.getAttributeValue(i));
            }
        }
    }
}
