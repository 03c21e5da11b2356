package unnamed;

import android.content.SharedPreferences;

/**
 * The values the page stores; MainActivity opens the preferences.
 */
public final class PreferenceStore {

    public static SharedPreferences instance;

    private PreferenceStore() {
    }

    public static void put(String key, String value) {
        // instance must be opened first. apply() writes to disk in the background.
        instance.edit().putString(key, value).apply();
    }
}
