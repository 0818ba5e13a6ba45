// Stand-in for a shared-preferences-backed store.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore {
    public static PreferenceStore shared;

    public final SharedPreferences preferences;

    public PreferenceStore(Context context, int id) {
        this.preferences = context.getSharedPreferences("unnamed.PreferenceStore." + id, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        this.preferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        this.preferences.edit().remove(key).apply();
    }
}
