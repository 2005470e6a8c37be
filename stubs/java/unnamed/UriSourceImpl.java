// Stand-in for the content source built from its delegate (Source with nothing to close).
package unnamed;

public final class UriSourceImpl implements Source {
    public final SourceDelegate delegate;

    public UriSourceImpl(SourceDelegate delegate) {
        this.delegate = delegate;
    }
}
