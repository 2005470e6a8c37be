/*
 * A Runnable that shows the usage-guide hint as a long toast; the kind argument is accepted but
 * not stored.
 */
package unnamed;

import android.widget.Toast;

import bravitra.winwintech.cn.MainActivity;
import bravitra.winwintech.cn.R;

/** Kind 12: the one-time hint that points at the usage-guide button. */
public final class HintRunnable implements Runnable {
    public final MainActivity activity;

    public HintRunnable(int kind, MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Skips the toast if the activity is already finishing when this runs.
        if (activity.isFinishing()) return;
        Toast.makeText(activity, R.string.usage_guide_hint, Toast.LENGTH_LONG).show();
    }
}
