// Stand-in for androidx.recyclerview.widget.RecyclerView.ViewHolder (the view holder every adapter makes).
package unnamed;

import android.view.View;

public class RecyclerHolder {
    public final View itemView;

    /**
     * Accepts null, whereas RecyclerView.ViewHolder throws IllegalArgumentException for a null
     * itemView.
     */
    public RecyclerHolder(View itemView) {
        this.itemView = itemView;
    }

    /** The row listeners call this before acting; a row has nothing open to close. */
    public void dismiss() {
    }
}
