/*
 * RecyclerView adapter over a raw List whose items are cast to StoryItem when bound. Each bind
 * fills a row from one item, gives the holder the shared click host, and attaches a ClickHandler
 * that carries that item.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import bravitra.winwintech.cn.R;

/**
 * Article list adapter over StoryItem; a row tap opens the article (ClickHandler kind 0).
 */
public final class ArticleAdapter extends RecyclerView.Adapter<ArticleViewHolder> {
    public List items;
    public ArticleClickListener itemClickListener;

    @Override
    public final int getItemCount() {
        // A null list shows as an empty list instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public final ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ArticleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article, parent, false));
    }

    @Override
    public final void onBindViewHolder(ArticleViewHolder holder, int position) {
        StoryItem item = (StoryItem) items.get(position);
        // Assigned on every bind because holders are recycled across rows.
        holder.host = itemClickListener;
        holder.titleView.setText(item.title);
        holder.descriptionView.setText(item.description);
        // Fills the format string article_meta_format with the item's length and likes.
        holder.metaView.setText(holder.itemView.getContext().getString(R.string.article_meta_format, item.length, item.likes));
        // A new handler per bind captures the current item, so a recycled row opens the article it
        // now shows.
        holder.itemView.setOnClickListener(new ClickHandler(holder, 0, item));
    }
}
