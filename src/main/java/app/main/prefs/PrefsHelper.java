/*
 * Reads and writes single values in the app's default SharedPreferences. The value's runtime type,
 * either String, Boolean, Integer or Long, decides which typed getter or putter is used.
 */
package app.main.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {
    private Context context;
    private SharedPreferences prefs;

    public PrefsHelper(Context context) {
        this.context = context;
        getPrefs();
    }

    /**
     * Fetched once and then cached; the constructor calls this so that the field is filled from
     * the start.
     */
    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefs;
    }

    /**
     * The type is taken from defaultValue, so a null default, or one of any other type, skips
     * every branch and returns null. Reading a key whose stored type differs from the default's
     * type makes SharedPreferences throw a ClassCastException.
     */
    public <T> T get(String key, T defaultValue) {
        if (defaultValue instanceof String) {
            return (T) getPrefs().getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(getPrefs().getBoolean(key, (Boolean) defaultValue));
        } else if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(getPrefs().getInt(key, (Integer) defaultValue));
        } else if (defaultValue instanceof Long) {
            return (T) Long.valueOf(getPrefs().getLong(key, (Long) defaultValue));
        }
        return null;
    }

    /**
     * A value of any other type, including null, puts nothing, yet commit still runs. commit
     * writes synchronously on the calling thread.
     */
    public <T> void put(String key, T data) {
        SharedPreferences.Editor editor = getPrefs().edit();
        if (data instanceof String) {
            editor.putString(key, (String) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        }
        editor.commit();
    }
}
