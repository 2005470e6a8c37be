/*
 * Builds and queries an ordered list of entries that each map a state set to a StateDrawable; here
 * the drawables are corner sizes read from XML item tags. Entries are appended by addState, either
 * directly, through createWithDefault, or once per item by inflateItems. getStateDrawable scans
 * them in insertion order, so earlier entries win. stateSpecs and drawables are parallel arrays,
 * and only their first size slots are in use.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.StateSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import bravitra.winwintech.cn.R;

public final class StateListBuilder {
    public int size;
    /**
     * Set by the first addState and replaced by any later one with an empty state set; returned
     * when neither lookup pass finds an entry.
     */
    public StateDrawable defaultDrawable;
    /**
     * Parallel to drawables; both start with 10 slots, and slots at index size and above are
     * unused.
     */
    public int[][] stateSpecs = new int[10][];
    public StateDrawable[] drawables = new StateDrawable[10];

    public final void addState(int[] stateSet, StateDrawable stateDrawable) {
        if (this.size == 0 || stateSet.length == 0) {
            this.defaultDrawable = stateDrawable;
        }
        int count = this.size;
        int[][] specs = this.stateSpecs;
        // When full, both arrays grow by 10 slots: adding an 11th entry to arrays of length 10
        // makes them length 20.
        if (count >= specs.length) {
            int newLength = count + 10;
            int[][] newSpecs = new int[newLength][];
            System.arraycopy(specs, 0, newSpecs, 0, count);
            this.stateSpecs = newSpecs;
            StateDrawable[] newDrawables = new StateDrawable[newLength];
            System.arraycopy(this.drawables, 0, newDrawables, 0, count);
            this.drawables = newDrawables;
        }
        int position = this.size;
        this.stateSpecs[position] = stateSet;
        this.drawables[position] = stateDrawable;
        this.size = position + 1;
    }

    /** Returns the first matching entry, else the wildcard entry, else the default. */
    public final StateDrawable getStateDrawable(int[] stateSet) {
        int[][] specs = this.stateSpecs;
        int index = 0;
        int found = -1;
        while (true) {
            int count = this.size;
            if (index >= count) {
                index = -1;
                break;
            } else if (StateSet.stateSetMatches(specs[index], stateSet)) {
                break;
            } else {
                index++;
            }
        }
        // Example: with only [pressed]→A added, a query for {focused} matches nothing in either
        // pass, so the default comes back, which is A because it was added first.
        if (index < 0) {
            int[] wildCard = StateSet.WILD_CARD;
            int[][] allSpecs = this.stateSpecs;
            int wildIndex = 0;
            while (true) {
                if (wildIndex >= this.size) {
                    wildIndex = -1;
                    break;
                } else if (StateSet.stateSetMatches(allSpecs[wildIndex], wildCard)) {
                    break;
                } else {
                    wildIndex++;
                }
            }
            if (wildIndex >= 0) {
                index = wildIndex;
            }
        }
        if (index >= 0) {
            found = index;
        }
        if (found < 0) {
            return this.defaultDrawable;
        }
        return this.drawables[found];
    }

    public final void inflateItems(Context context, XmlResourceParser parser, AttributeSet attributeSet, Resources.Theme theme) throws IOException, XmlPullParserException {
        int eventType;
        TypedArray array;
        // Only items one level below the current tag are read; parsing stops at END_DOCUMENT
        // or at an END_TAG above that level.
        int depth = parser.getDepth() + 1;
        while (true) {
            eventType = parser.next();
            if (eventType == XmlPullParser.END_DOCUMENT) {
                return;
            }
            int itemDepth = parser.getDepth();
            if (itemDepth < depth && eventType == XmlPullParser.END_TAG) {
                return;
            }
            // Items nested deeper than direct children are skipped by the depth check, even when
            // their tag is named item.
            if (eventType == XmlPullParser.START_TAG && itemDepth <= depth && parser.getName().equals("item")) {
                Resources resources = context.getResources();
                int[] attrs = StyleableAttrs.SHAPE_APPEARANCE;
                // Without a theme, attributes come from resources alone, so theme references in
                // the item are not resolved.
                if (theme == null) {
                    array = resources.obtainAttributes(attributeSet, attrs);
                } else {
                    array = theme.obtainStyledAttributes(attributeSet, attrs, 0, 0);
                }
                StateDrawable cornerSize = ShapeAppearanceReader.readCornerSize(array, 5, new FixedCornerSize(0.0f));
                array.recycle();
                int attributeCount = attributeSet.getAttributeCount();
                int[] states = new int[attributeCount];
                int stateCount = 0;
                // Every attribute except cornerSize counts as a state. Example:
                // state_pressed="true", state_enabled="false" and cornerSize yield {pressed id,
                // -enabled id}, trimmed from length 3 to 2.
                for (int attrIndex = 0; attrIndex < attributeCount; attrIndex++) {
                    int attributeNameResource = attributeSet.getAttributeNameResource(attrIndex);
                    if (attributeNameResource != R.attr.cornerSize) {
                        int nextCount = stateCount + 1;
                        // A false state attribute is stored as its negated id.
                        if (!attributeSet.getAttributeBooleanValue(attrIndex, false)) {
                            attributeNameResource = -attributeNameResource;
                        }
                        states[stateCount] = attributeNameResource;
                        stateCount = nextCount;
                    }
                }
                // Each item is appended, so the first item becomes the default unless a later item
                // has no state attributes.
                addState(StateSet.trimStateSet(states, stateCount), cornerSize);
            }
        }
    }

    public static StateListBuilder createWithDefault(StateDrawable stateDrawable) {
        StateListBuilder stateListBuilder = new StateListBuilder();
        // Its empty set matches any non-null query, and it is the first entry, so getStateDrawable
        // returns it for every such query even after more entries are added.
        stateListBuilder.addState(StateSet.WILD_CARD, stateDrawable);
        return stateListBuilder;
    }
}
