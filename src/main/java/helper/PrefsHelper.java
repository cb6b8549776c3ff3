/*
 * Reads and writes int values under caller-supplied keys in the default SharedPreferences; putInt
 * uses apply, so getInt sees the value at once while the disk write happens in the background.
 */
package helper;

import android.content.Context;

import androidx.preference.PreferenceManager;

/** Integer display options kept in the default shared preferences. */
public class PrefsHelper {

    public static int getInt(Context context, String key, int def) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
