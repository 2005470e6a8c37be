/*
 * View saved state that adds a checked flag to the superclass state. The flag is written as a
 * single byte after the parent's parcel data.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class CheckableSavedState extends View.BaseSavedState {
    public boolean checked;
    /**
     * Instances are rebuilt from a Parcel through SavedStateCreator created with kind 1.
     */
    public static final Parcelable.Creator<CheckableSavedState> CREATOR = new SavedStateCreator(1);

    public CheckableSavedState(Parcelable superState) {
        super(superState);
    }

    public CheckableSavedState(Parcel in) {
        super(in);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Writes 1 for checked and 0 otherwise. A reader has to consume this byte after the
        // parent's fields, in the same order.
        out.writeByte((byte) (this.checked ? 1 : 0));
    }
}
