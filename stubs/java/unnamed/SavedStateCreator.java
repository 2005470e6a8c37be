// Stand-in for the library's merged Parcelable.Creator of saved states (kind 1 checkable,
// 4 SavedState, 6 side sheet).
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source, ClassLoader loader) {
        switch (kind) {
            case 1: {
                CheckableSavedState state = new CheckableSavedState(source);
                state.checked = source.readByte() == 1;
                return state;
            }
            case 4:
                return new SavedState(source);
            default:
                return new SideSheetSavedState(source, loader);
        }
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createFromParcel(source, null);
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 1: return new CheckableSavedState[size];
            case 4: return new SavedState[size];
            default: return new SideSheetSavedState[size];
        }
    }
}
