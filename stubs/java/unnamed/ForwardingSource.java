// Stand-in for okio.ForwardingSource: hands its calls on to a delegate source.
package unnamed;

public class ForwardingSource implements Source {
    public final Source delegate;

    public ForwardingSource(Source delegate) {
        this.delegate = delegate;
    }

    @Override
    public void close() {
        delegate.close();
    }
}
