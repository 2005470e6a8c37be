// Stand-in for ContentInfoCompat built from its delegate.
package unnamed;

public class ContentSpecWrapper extends ContentSpec {
    public final ContentSpecDelegate delegate;

    public ContentSpecWrapper(ContentSpecDelegate delegate) {
        this.delegate = delegate;
    }
}
