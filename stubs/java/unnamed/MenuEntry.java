// Stand-in for AppCompat's MenuItemImpl.
package unnamed;

public class MenuEntry {
    public boolean enabled = true;
    public MenuModel subMenu;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasSubMenu() {
        return subMenu != null;
    }
}
