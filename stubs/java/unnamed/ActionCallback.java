// Stand-in for RecyclerView's ItemAnimator.ItemHolderInfo (the app reads none of its bounds).
package unnamed;

public class ActionCallback {
}
