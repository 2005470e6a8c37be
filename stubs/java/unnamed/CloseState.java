// Stand-in for the per-stream state of OkHttp's cache internals: d = closed, a = the owning entry.
package unnamed;

public class CloseState {
    public boolean d;
    public StreamOwner a;
}
