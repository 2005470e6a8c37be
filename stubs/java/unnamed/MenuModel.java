// Stand-in for AppCompat's MenuBuilder: closing and performing an item's action.
package unnamed;

public class MenuModel {
    public boolean open = true;

    public void close(boolean allMenusAreClosing) {
        open = false;
    }

    public boolean performItemAction(MenuEntry item, Object presenter, int flags) {
        if (item == null || !item.isEnabled()) return false;
        if (item.hasSubMenu()) item.subMenu.open = true;
        return true;
    }
}
