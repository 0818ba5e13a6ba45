// Stand-in for androidx.appcompat's SubMenuBuilder: its parent menu and its item.
package unnamed;

public abstract class NestedMenu implements MenuModel {
    public MenuModel parentMenu;
    public Item menuItem;

    public static final class Item {
        public int itemId;
    }
}
