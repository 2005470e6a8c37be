// Stand-in for AppCompat's CascadingMenuPopup hover callback: the popup it belongs to.
package unnamed;

public class MenuHoverHandler {
    public Object popup;
}
