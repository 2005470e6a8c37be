// Stand-in for AppCompat's CascadingMenuPopup (the flag that skips close animations).
package unnamed;

public class MenuPopup {
    public boolean closeImmediately;
}
