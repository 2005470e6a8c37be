// Stand-in for androidx.recyclerview.widget.RecyclerView: a vertical scrolling grid (columns from the layout
// manager) that makes one row per adapter item and rebuilds its rows on every adapter change.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import unnamed.RecyclerHolder;

public class RecyclerView extends ScrollView {
    public final GridLayout rows;
    public final ArrayList<RecyclerHolder> holders = new ArrayList<>();
    public LayoutManager layoutManager;
    public Adapter adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new GridLayout(context);
        addView(rows, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        rebuild();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.observable.owner = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.observable.owner = this;
        }
        rebuild();
    }

    public void rebuild() {
        rows.removeAllViews();
        holders.clear();
        if (adapter == null) {
            return;
        }
        rows.setColumnCount(layoutManager == null ? 1 : layoutManager.spanCount);
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            // viewType is always 0 here, whereas the library passes getItemViewType(position);
            // every item also gets a fresh holder and none is recycled.
            RecyclerHolder holder = adapter.onCreateViewHolder(rows, 0);
            adapter.onBindViewHolder(holder, i);
            ViewGroup.LayoutParams p = holder.itemView.getLayoutParams();
            GridLayout.LayoutParams lp = p instanceof ViewGroup.MarginLayoutParams
                    ? new GridLayout.LayoutParams((ViewGroup.MarginLayoutParams) p) : new GridLayout.LayoutParams();
            // Equal columns: each row view takes one column share of the width.
            lp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            lp.rowSpec = GridLayout.spec(GridLayout.UNDEFINED);
            lp.width = 0;
            lp.height = p == null ? ViewGroup.LayoutParams.WRAP_CONTENT : p.height;
            holders.add(holder);
            rows.addView(holder.itemView, lp);
        }
    }

    public void rebind(int position) {
        if (adapter != null && position >= 0 && position < holders.size()) {
            // Rebinds at once in this stub, whereas the library rebinds on its next layout pass.
            adapter.onBindViewHolder(holders.get(position), position);
        }
    }

    /** Column count for the rows; LinearLayoutManager keeps one. */
    public static class LayoutManager {
        public int spanCount = 1;
    }

    /** The observers of an adapter: the RecyclerView showing it. */
    public static class AdapterDataObservable {
        public RecyclerView owner;

        public void notifyChanged() {
            if (owner != null) {
                // Rebuilds every row immediately, unlike the library, which only marks its data
                // changed and relays out later.
                owner.rebuild();
            }
        }

        public void notifyItemChanged(int position) {
            if (owner != null) {
                owner.rebind(position);
            }
        }
    }

    public abstract static class Adapter<VH extends RecyclerHolder> {
        public final AdapterDataObservable observable = new AdapterDataObservable();

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);
    }
}
