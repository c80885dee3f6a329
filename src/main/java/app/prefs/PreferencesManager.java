package app.prefs;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one CachedPreferences per preferences file.
 */
public enum PreferencesManager {
    instance;

    private final Map<String, CachedPreferences> preferences = new HashMap<>();

    public synchronized CachedPreferences createPreferences(Context context, String name, boolean cached) {
        CachedPreferences prefs = preferences.get(name);
        if (prefs == null || !cached) {
            prefs = new CachedPreferences(context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE), cached);
            if (cached) {
                preferences.put(name, prefs);
            }
        }
        return prefs;
    }
}
