/*
 * Stores game values in one app-private SharedPreferences file. Each getter returns the caller's
 * default when the key is missing, and each setter writes a single key through apply. Per-cat
 * values are kept apart by keys built with key(cat, suffix).
 */
package cloud.tellevel.cats.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Typed persistence over SharedPreferences with per-cat key prefixes. */
public final class GameStore {
    private static final String PREFS = "cats_v1";
    private final SharedPreferences prefs;

    public GameStore(Context context) {
        // Uses the application context, so a long-lived store does not hold on to an activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int def) { return prefs.getInt(key, def); }
    public void putInt(String key, int value) { prefs.edit().putInt(key, value).apply(); }

    public long getLong(String key, long def) { return prefs.getLong(key, def); }
    public void putLong(String key, long value) { prefs.edit().putLong(key, value).apply(); }

    public boolean getBool(String key, boolean def) { return prefs.getBoolean(key, def); }
    public void putBool(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }

    /**
     * Returns cat index 0 when no cat has been chosen yet.
     */
    public int getCurrentCat() { return prefs.getInt("current_cat", 0); }
    public void setCurrentCat(int index) { prefs.edit().putInt("current_cat", index).apply(); }

    /** Per-cat key, e.g. {@code cat2_treats}. */
    public static String key(int cat, String suffix) { return "cat" + cat + "_" + suffix; }
}
