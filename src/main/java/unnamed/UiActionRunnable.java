/*
 * Posted to redraw the main screen's contact label. target must be a ResultHolder whose extra is a
 * MainActivity, and the kind argument is not stored.
 */
package unnamed;

import bravitra.winwintech.cn.MainActivity;

/** Kind 13: after a live-chat poll (ResultHolder kind 2) the main screen's contact label is redrawn. */
public final class UiActionRunnable implements Runnable {
    public final Object target;

    public UiActionRunnable(int kind, Object target) {
        this.target = target;
    }

    @Override
    public final void run() {
        ((MainActivity) ((ResultHolder) target).extra).updateContactLabel();
    }
}
