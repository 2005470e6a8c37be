// Stand-in for androidx.transition.TransitionValues.
package unnamed;

import android.view.View;

import java.util.ArrayList;

/**
 * Has no values map, unlike androidx's TransitionValues, which stores the captured properties in
 * one.
 */
public final class TransitionValues {
    public View view;
    public final ArrayList targets = new ArrayList();
}
