// Stand-in for androidx.appcompat's MenuBuilder.Callback.
package unnamed;

public interface MenuCallback {
    boolean onItemSelected(MenuModel menu);

    void dispatchItem(MenuModel item, boolean invokeItem);
}
