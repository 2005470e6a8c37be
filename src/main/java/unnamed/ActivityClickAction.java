/*
 * Click listener bound to one Activity; any click calls finish on it and closes the screen.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/** Kind 6: the guide page's back button closes its activity. */
public final class ActivityClickAction implements View.OnClickListener {
    public final Activity activity;

    public ActivityClickAction(int kind, Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
