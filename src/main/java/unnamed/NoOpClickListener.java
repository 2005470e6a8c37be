/*
 * Does nothing on a click; setting it as a view's listener makes the view clickable, so it takes
 * the tap.
 */
package unnamed;

import android.view.View;

/** Consumes the click so it does not reach the views underneath. */
public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
