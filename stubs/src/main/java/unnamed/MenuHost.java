// Stand-in for androidx.appcompat's menu presenter: root menu, open submenu and callback.
package unnamed;

public final class MenuHost {
    public MenuModel rootMenu;
    public int openSubMenuId;
    public MenuCallback callback;
}
