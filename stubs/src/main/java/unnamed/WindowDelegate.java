// Stand-in for androidx.appcompat's AppCompatDelegateImpl: its window, and closing a menu panel.
package unnamed;

import android.view.Window;

public final class WindowDelegate {
    public final Window window;

    public WindowDelegate(Window window) {
        this.window = window;
    }

    public void closePanel(MenuModel menu) {
        Window.Callback callback = this.window.getCallback();
        if (callback != null) {
            // 108: the support action bar feature, as the menu-opened call uses it.
            callback.onPanelClosed(108, menu);
        }
    }
}
