// Stand-in for androidx.customview.view.AbsSavedState.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

public class BaseSavedState extends AbsSavedState {
    public BaseSavedState(Parcelable superState) {
        super(superState);
    }

    public BaseSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
