// Stand-in for the per-stream state of OkHttp's cache internals: whether it is done, and the owning entry.
package unnamed;

public class CloseState {
    public boolean done;
    public StreamOwner owner;
}
