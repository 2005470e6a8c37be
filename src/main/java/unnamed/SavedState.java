/*
 * View saved state that adds a position pair, a list, a ratio and an expanded flag to the base
 * state.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;

public final class SavedState extends View.BaseSavedState {
    public float positionX;
    public float positionY;

    public ArrayList items;
    public float ratio;
    public boolean expanded;

    public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator(4);

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeFloat(positionX);
        out.writeFloat(positionY);
        out.writeList(items);
        out.writeFloat(ratio);
        // expanded is written last, as a one-element boolean array, so anything reading this
        // parcel must take the values in exactly this order.
        out.writeBooleanArray(new boolean[]{expanded});
    }

    public SavedState(Parcel parcel) {
        super(parcel);
    }

    public SavedState(Parcelable superState) {
        super(superState);
    }
}
