// Stand-in for androidx.recyclerview.widget.GridLayoutManager: two columns.
package androidx.recyclerview.widget;

public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager() {
        spanCount = 2;
    }
}
