/*
 * Binds the sound library's SoundItem list into grid rows. Each bind takes the row's look from two
 * shared fields, selectedId and playbackState, so changing them and rebinding redraws the
 * selection. Every tap becomes a SoundLibraryClickListener that carries this adapter, the sound,
 * the holder and an action code.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import bravitra.winwintech.cn.R;

/**
 * The sound grid. The selected row (selectedId) shows pause while playbackState is "playing" and
 * a stop button; its play button, stop button and the row itself go to SoundLibraryClickListener
 * actions 0, 1 and 2.
 */
public final class SoundAdapter extends RecyclerView.Adapter<SoundViewHolder> {
    /**
     * Raw list of SoundItem; null counts as empty in getItemCount.
     */
    public List items;
    /**
     * Compared with SoundItem.id to find the one selected row.
     */
    public int selectedId;
    public String playbackState;
    public SoundLibraryCallback itemClickListener;

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final SoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SoundViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sound, parent, false));
    }

    @Override
    public final void onBindViewHolder(SoundViewHolder holder, int position) {
        SoundItem sound = (SoundItem) items.get(position);
        holder.name.setText(sound.name);
        // Both null and empty URLs count as no cover: the placeholder shows and no image load
        // starts.
        boolean hasCover = sound.resolvedCoverImageUrl != null && !sound.resolvedCoverImageUrl.isEmpty();
        holder.cover.setVisibility(hasCover ? View.VISIBLE : View.GONE);
        holder.coverPlaceholder.setVisibility(hasCover ? View.GONE : View.VISIBLE);
        if (hasCover) {
            ImageLoader.get().load(sound.resolvedCoverImageUrl).into(holder.cover);
        }
        boolean selected = sound.id == selectedId;
        // Playing needs both selection and state. For example, with selectedId 3 and state
        // "paused", row 3 gets the play icon and a visible stop button, and every other row shows
        // only play.
        boolean playing = selected && "playing".equals(playbackState);
        holder.itemView.setSelected(selected);
        holder.playIcon.setVisibility(playing ? View.GONE : View.VISIBLE);
        holder.pauseIcon.setVisibility(playing ? View.VISIBLE : View.GONE);
        holder.stopButton.setVisibility(selected && !"stopped".equals(playbackState) ? View.VISIBLE : View.GONE);
        // Listeners are created on every bind because holders are recycled; a listener kept from
        // an earlier bind would still point at the earlier sound.
        holder.playButton.setOnClickListener(new SoundLibraryClickListener(this, sound, holder, 0));
        holder.stopButton.setOnClickListener(new SoundLibraryClickListener(this, sound, holder, 1));
        holder.itemView.setOnClickListener(new SoundLibraryClickListener(this, sound, holder, 2));
    }
}
