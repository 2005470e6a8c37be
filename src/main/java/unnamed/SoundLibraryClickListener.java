/*
 * One click listener class serves both sound list rows and the controls of the sound library
 * screen, and the action code picks the behaviour. Row actions reach the screen through the
 * adapter's itemClickListener and dismiss the row holder before acting. Actions 10 to 16 call the
 * activity directly for back, play/pause, stop, cancel, and loading the current sound.
 */
package unnamed;

import android.view.View;

import bravitra.winwintech.cn.SoundLibraryActivity;

/**
 * action 1 resets the preview, 10 to 16 are the screen's buttons. Action 0 and every other value
 * toggle playback of the item.
 */
public final class SoundLibraryClickListener implements View.OnClickListener {
    public final int action;
    public final RecyclerHolder viewHolder;
    public final SoundItem item;
    public final SoundAdapter adapter;

    public SoundLibraryClickListener(SoundAdapter adapter, SoundItem sound, RecyclerHolder viewHolder, int action) {
        this.action = action;
        this.adapter = adapter;
        this.item = sound;
        this.viewHolder = viewHolder;
    }

    /**
     * The screen's buttons (0 back, 1 play/pause, 2 stop, 3 and 4 cancel, 5 background, 6 wait)
     * are actions 10 to 16; their activity is the adapter's item-click listener's.
     */
    public SoundLibraryClickListener(SoundLibraryActivity activity, int button) {
        // The offset of 10 keeps button codes apart from the row codes; for example, button 5
        // (background) becomes action 15.
        this(activity.soundAdapter, null, null, 10 + button);
    }

    @Override
    public final void onClick(View view) {
        SoundItem item = this.item;
        RecyclerHolder viewHolder = this.viewHolder;
        SoundAdapter adapter = this.adapter;
        switch (this.action) {
            case 0: {
                SoundLibraryCallback host = adapter.itemClickListener;
                // Row actions do nothing when no item-click listener is set; otherwise the holder
                // is dismissed before the activity acts.
                if (host != null) {
                    viewHolder.dismiss();
                    SoundLibraryActivity activity = host.activity;
                    activity.togglePlayback(item);
                }
                break;
            }
            case 1: {
                SoundLibraryCallback host = adapter.itemClickListener;
                if (host != null) {
                    viewHolder.dismiss();
                    SoundLibraryActivity activity = host.activity;
                    SoundItem currentSound = activity.currentSound;
                    // The reset applies only when this row's sound is the one being previewed,
                    // matched by id.
                    if (currentSound != null && currentSound.id == item.id) {
                        activity.resetPreview();
                    }
                }
                break;
            }
            case 10:
                // Actions 10 to 16 need itemClickListener to be set, because no null check is made
                // before using it.
                adapter.itemClickListener.activity.finish();
                break;
            case 11:
                adapter.itemClickListener.activity.togglePlayback(adapter.itemClickListener.activity.currentSound);
                break;
            case 12:
                adapter.itemClickListener.activity.resetPreview();
                break;
            case 13:
            case 14:
                adapter.itemClickListener.activity.cancelDownload();
                break;
            case 15:
                // Actions 15 and 16 both load the current sound and differ only in the flag: true
                // for the background button, false for wait.
                adapter.itemClickListener.activity.loadSound(adapter.itemClickListener.activity.currentSound, true);
                break;
            case 16:
                adapter.itemClickListener.activity.loadSound(adapter.itemClickListener.activity.currentSound, false);
                break;
            default: {
                SoundLibraryCallback host = adapter.itemClickListener;
                if (host != null) {
                    viewHolder.dismiss();
                    SoundLibraryActivity activity = host.activity;
                    activity.togglePlayback(item);
                }
                break;
            }
        }
    }
}
