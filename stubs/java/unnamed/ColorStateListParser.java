// Stand-in for ColorStateListInflaterCompat.createFromXmlInner: reads the <item> children of a
// <selector> (android:color, android:alpha and state attributes).
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.StateSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

public final class ColorStateListParser {
    public static ColorStateList parse(Resources res, XmlPullParser parser, AttributeSet set, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        int depth = parser.getDepth() + 1;
        ArrayList<int[]> states = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && (parser.getDepth() >= depth || type != XmlPullParser.END_TAG)) {
            if (type != XmlPullParser.START_TAG || parser.getDepth() > depth || !"item".equals(parser.getName())) {
                continue;
            }
            // Reads only android:color and android:alpha; the androidx inflater also takes the app
            // alpha and lStar attributes.
            TypedArray a = Preconditions.obtainAttributes(res, theme, set, new int[]{android.R.attr.color, android.R.attr.alpha});
            int color = a.getColor(0, Color.MAGENTA);
            float alpha = a.getFloat(1, 1.0f);
            a.recycle();
            int n = set.getAttributeCount();
            int[] stateSpec = new int[n];
            int j = 0;
            for (int i = 0; i < n; i++) {
                int id = set.getAttributeNameResource(i);
                if (id != android.R.attr.color && id != android.R.attr.alpha) {
                    stateSpec[j++] = set.getAttributeBooleanValue(i, false) ? id : -id;
                }
            }
            states.add(StateSet.trimStateSet(stateSpec, j));
            colors.add((color & 0xFFFFFF) | (Math.round(Color.alpha(color) * alpha) << 24));
        }
        int[] colorArray = new int[colors.size()];
        for (int i = 0; i < colorArray.length; i++) colorArray[i] = colors.get(i);
        return new ColorStateList(states.toArray(new int[0][]), colorArray);
    }
}
