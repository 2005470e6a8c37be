// Stand-in for ContentInfoCompat built from its delegate.
package unnamed;

public class ContentSpecWrapper extends ContentSpec {
    /**
     * Drops the delegate, which ContentInfoCompat keeps.
     */
    public ContentSpecWrapper(ContentSpecDelegate delegate) {
    }
}
