/*
 * Callback contract reporting scroll limits and scroll progress to listeners.
 */
package unnamed;

public interface ScrollListener {
    void onScrollLimit(int i, int i2, int i3, boolean z);

    void onScrollProgress(int i, int i2, int i3, int i4);
}
