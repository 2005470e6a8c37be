/*
 * Immutable header data set once in the constructor: a resource id for the icon, plus title and
 * subtitle strings.
 */
package unnamed;

/**
 * Header of one article category: icon, title and subtitle.
 */
public final class CategoryInfo {
    public final int iconRes;
    public final String title;
    public final String subtitle;

    public CategoryInfo(int iconRes, String title, String subtitle) {
        this.iconRes = iconRes;
        this.title = title;
        this.subtitle = subtitle;
    }
}
