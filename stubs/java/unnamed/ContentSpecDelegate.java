// Stand-in for the delegate a ContentInfoCompat wraps.
package unnamed;

public class ContentSpecDelegate {
}
