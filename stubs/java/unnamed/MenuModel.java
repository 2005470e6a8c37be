// Stand-in for AppCompat's MenuBuilder: closing and performing an item's action.
package unnamed;

public class MenuModel {
    public void close(boolean allMenusAreClosing) {
    }

    /**
     * Only checks that the item is enabled, then returns true; MenuBuilder also invokes the item
     * and may close menus.
     */
    public boolean performItemAction(MenuEntry item, Object presenter, int flags) {
        if (item == null || !item.isEnabled()) return false;
        return true;
    }
}
