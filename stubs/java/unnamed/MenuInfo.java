// Stand-in for CascadingMenuPopup.CascadingMenuInfo: the menu a popup shows.
package unnamed;

public class MenuInfo {
    public final MenuModel menu;

    public MenuInfo(MenuModel menu) {
        this.menu = menu;
    }
}
