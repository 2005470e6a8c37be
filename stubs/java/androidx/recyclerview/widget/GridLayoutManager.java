// Stand-in for androidx.recyclerview.widget.GridLayoutManager: spanCount columns.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // Accepts spanCount below 1; GridLayoutManager throws.
        this.spanCount = spanCount;
    }
}
