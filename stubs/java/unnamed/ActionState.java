// Stand-in for RecyclerView's ViewInfoStore.InfoRecord (flags and pre/post layout info, pooled).
package unnamed;

public final class ActionState {
    public static final Pool pool = new Pool(20);
    public int flags;
    public ActionCallback preAction;
    public ActionCallback postAction;

    public static ActionState obtain() {
        ActionState state = (ActionState) pool.acquire();
        return state != null ? state : new ActionState();
    }
}
