// Stand-in for ConstraintAttribute.parse: a custom attribute's name and value into the map.
package unnamed;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

public final class AttributeParser {
    public static void parse(Context context, XmlPullParser parser, HashMap custom) {
        String name = null;
        String value = null;
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String attr = parser.getAttributeName(i);
            if ("attributeName".equals(attr)) name = parser.getAttributeValue(i);
            else if (attr != null && attr.startsWith("custom")) value = parser.getAttributeValue(i);
        }
        // Stores the raw text; ConstraintLayout converts it by its custom type, such as a color.
        if (name != null) custom.put(name, value);
    }
}
