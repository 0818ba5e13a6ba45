// Stand-in for androidx.appcompat's MenuBuilder.
package unnamed;

import android.view.Menu;

public interface MenuModel extends Menu {
    MenuModel getRootMenu();

    void close(boolean closeAllMenus);
}
