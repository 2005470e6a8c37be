// Stand-in for the delegate a URI content source wraps.
package unnamed;

public class SourceDelegate {
}
