package unnamed;

// Stand-in for the per-stream state of OkHttp's cache internals: d = closed, a = the owning entry.
public class CloseState {
    public boolean d;
    public StreamOwner a;
}
