// Stand-in for CascadingMenuPopup.CascadingMenuInfo: the menu a popup shows.
package unnamed;

public class MenuInfo {
    public MenuModel menu;
}
