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
    public final SoundListViewHolder holder;

    public SoundLibraryClickListener(SoundListViewHolder adapterHolder, SoundItem sound, RecyclerHolder holder, int i) {
        this.action = i;
        this.holder = adapterHolder;
        this.item = sound;
        this.controller = holder;
    }

    @Override
    public final void onClick(View view) {
        SoundItem item = this.item;
        RecyclerHolder viewHolder = this.controller;
        SoundListViewHolder holder = this.holder;
        switch (this.action) {
            case 0: {
                SoundListHost host = holder.host;
                // With no host attached the click is ignored entirely, and the sheet is not
                // dismissed.
                if (host != null) {
                    viewHolder.dismiss();
                    SoundLibraryActivity activity = host.activity;
                    final int INITIAL_MODE = SoundLibraryActivity.INITIAL_MODE;
                    activity.togglePlayback(item);
                }
                break;
            }
            case 1: {
                SoundListHost host = holder.host;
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
                SoundListHost host = holder.host;
                if (host != null) {
                    viewHolder.dismiss();
                    SoundLibraryActivity activity = host.activity;
                    final int INITIAL_MODE = SoundLibraryActivity.INITIAL_MODE;
                    activity.togglePlayback(item);
                }
                break;
            }
        }
    }
}
