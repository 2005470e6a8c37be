/*
 * Stores a side sheet behaviour's state across saves as one int, written after the base state in
 * writeToParcel and read back in the same order by the parcel constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetSavedState extends BaseSavedState {
    public static final Parcelable.Creator<SideSheetSavedState> CREATOR =
            new SavedStateCreator(6);
    public final int sheetState;

    public SideSheetSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // The read must follow the base-state read so that it matches the order of writeToParcel.
        sheetState = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(sheetState);
    }

    public SideSheetSavedState(SideSheetBehavior behavior) {
        // The empty super state means the sheet's state int is the only data carried.
        super(AbsSavedState.EMPTY_STATE);
        sheetState = behavior.state;
    }
}
