/*
 * Subclass of ListHost that only adds a kind tag; the activity is passed up to ListHost's
 * constructor.
 */
package unnamed;

/**
 * Row click host of the article list (kind 2: activity is the ArticleListActivity); the adapter
 * hands it to each view holder, and ClickHandler kind 0 opens the article through it.
 */
public final class ArticleClickListener extends ListHost {
    public final int kind;

    public ArticleClickListener(int kind, Object activity) {
        super(activity);
        this.kind = kind;
    }
}
