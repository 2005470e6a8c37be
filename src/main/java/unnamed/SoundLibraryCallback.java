/*
 * Receives the sound-list fetch result, possibly off the UI thread, and hands both outcomes to the
 * activity's UI thread as a UiTaskRunner carrying this callback, a kind code and the payload.
 */
package unnamed;

import bravitra.winwintech.cn.SoundLibraryActivity;

/**
 * Answers the sound list fetch on the UI thread (UiTaskRunner kind 19 for a failure, the default
 * kind for the parsed list), and is the adapter's item-click listener: its activity gets the taps.
 */
public final class SoundLibraryCallback implements ResponseParser {
    public final SoundLibraryActivity activity;

    public SoundLibraryCallback(SoundLibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        // Kind 20 carries the parsed list and kind 19 the error text.
        activity.runOnUiThread(new UiTaskRunner(this, 20, result));
    }

    @Override
    public final void onFailure(String error) {
        activity.runOnUiThread(new UiTaskRunner(this, 19, error));
    }
}
