// Stand-in for androidx.transition.TransitionValues.
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public final class TransitionValues {
    public final View view;
    public final ArrayList targets = new ArrayList();

    public TransitionValues(View view) {
        this.view = view;
    }
}
