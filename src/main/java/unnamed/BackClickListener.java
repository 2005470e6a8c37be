/*
 * Click listener that switches on kind, but every kind takes the default branch and finishes
 * target after casting it to Activity.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * kind 0: the back button closes the screen.
 */
public final class BackClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public BackClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            default:
                ((Activity) target).finish();
        }
    }
}
