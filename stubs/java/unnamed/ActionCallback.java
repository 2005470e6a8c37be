// Stand-in for RecyclerView's ItemAnimator.ItemHolderInfo (a holder's bounds).
package unnamed;

public class ActionCallback {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
