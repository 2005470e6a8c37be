// Stand-in for the content source built from a delegate (Source with nothing to close).
package unnamed;

public final class UriSourceImpl implements Source {
    public UriSourceImpl(SourceDelegate delegate) {
    }
}
