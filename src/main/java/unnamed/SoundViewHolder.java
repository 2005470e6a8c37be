package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bravitra.winwintech.cn.R;

public final class SoundViewHolder extends RecyclerHolder {
    public final TextView name;
    public final ImageView cover;
    public final View coverPlaceholder;
    public final View playButton;
    public final ImageView playIcon;
    public final TextView pauseIcon;
    public final TextView stopButton;

    /**
     * Every row view is looked up once per holder, so binding needs no findViewById; the lookups
     * fail if the layout uses other view types.
     */
    public SoundViewHolder(View view) {
        super(view);
        this.name = view.findViewById(R.id.tv_name);
        this.cover = view.findViewById(R.id.iv_cover);
        this.coverPlaceholder = view.findViewById(R.id.v_cover_placeholder);
        this.playButton = view.findViewById(R.id.btn_item_play);
        this.playIcon = view.findViewById(R.id.iv_play_icon);
        this.pauseIcon = view.findViewById(R.id.tv_pause_icon);
        this.stopButton = view.findViewById(R.id.btn_item_stop);
    }
}
