package unnamed;

import android.view.View;

import bravitra.winwintech.cn.SoundLibraryActivity;

/**
 * action 1 resets the preview. Action 0 and every other value toggle playback of the item.
 */
public final class SoundLibraryClickListener implements View.OnClickListener {
    public final int action;
    public final RecyclerHolder controller;
    public final SoundItem item;
    public final SoundAdapter holder;

    public SoundLibraryClickListener(SoundAdapter adapterHolder, SoundItem sound, RecyclerHolder holder, int i) {
        this.action = i;
        this.holder = adapterHolder;
        this.item = sound;
        this.controller = holder;
    }

    /** The screen's buttons: 0 back, 1 play/pause, 2 stop, 3 and 4 cancel, 5 background, 6 wait. */
    public SoundLibraryActivity activity;

    public SoundLibraryClickListener(SoundLibraryActivity activity, int i) {
        this(null, null, null, i);
        this.activity = activity;
    }

    public final void onScreenClick() {
        SoundLibraryActivity activity = this.activity;
        switch (this.action) {
            case 0:
                activity.finish();
                break;
            case 1:
                if (activity.currentSound != null) {
                    activity.togglePlayback(activity.currentSound);
                }
                break;
            case 2:
                activity.resetPreview();
                break;
            case 5:
                activity.loadSound(activity.currentSound, true);
                break;
            case 6:
                activity.loadSound(activity.currentSound, false);
                break;
            default:
                activity.cancelDownload();
                break;
        }
    }

    @Override
    public final void onClick(View view) {
        if (this.activity != null) {
            onScreenClick();
            return;
        }
        SoundItem item = this.item;
        RecyclerHolder viewHolder = this.controller;
        SoundAdapter holder = this.holder;
        switch (this.action) {
            case 0: {
                SoundLibraryCallback host = holder.itemClickListener;
                // With no host attached the click is ignored entirely, and the sheet is not
                // dismissed.
                if (host != null) {
                    viewHolder.dismiss();
                    SoundLibraryActivity activity = host.activity;
                    final int INITIAL_MODE = SoundLibraryActivity.CLASS_ID;
                    activity.togglePlayback(item);
                }
                break;
            }
            case 1: {
                SoundLibraryCallback host = holder.itemClickListener;
                if (host != null) {
                    viewHolder.dismiss();
                    SoundLibraryActivity activity = host.activity;
                    SoundItem currentSound = activity.currentSound;
                    // Items are matched by id rather than by reference. The preview resets only
                    // when the tapped item is the one currently playing.
                    if (currentSound != null && currentSound.id == item.id) {
                        activity.resetPreview();
                    }
                }
                break;
            }
            default: {
                SoundLibraryCallback host = holder.itemClickListener;
                if (host != null) {
                    viewHolder.dismiss();
                    SoundLibraryActivity activity = host.activity;
                    final int INITIAL_MODE = SoundLibraryActivity.CLASS_ID;
                    activity.togglePlayback(item);
                }
                break;
            }
        }
    }
}
