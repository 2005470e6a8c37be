/*
 * Holds one reference, typed as Object, set once in the constructor and never changed.
 */
package unnamed;

/**
 * Owner of a reader callback whose failure UiTaskRunner kind 3 reports: the reader activity.
 */
public final class ArticleDetailCallback {
    public final Object activity;

    public ArticleDetailCallback(Object activity) {
        this.activity = activity;
    }
}
