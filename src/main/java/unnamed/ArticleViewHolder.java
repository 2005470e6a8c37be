/*
 * Row holder that looks up its three text views once in the constructor, so binding only sets
 * text. host starts as null and stays null until onBindViewHolder assigns it.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import bravitra.winwintech.cn.R;

/**
 * One article row: title, description and length/likes line. host is set by the adapter.
 */
public final class ArticleViewHolder extends RecyclerHolder {
    public final TextView titleView;
    public final TextView descriptionView;
    public final TextView metaView;
    public ListHost host;

    public ArticleViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_item_title);
        descriptionView = itemView.findViewById(R.id.tv_item_description);
        metaView = itemView.findViewById(R.id.tv_item_meta);
    }
}
