package notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * Utility class for accessing the {@link SharedPreferences}.
 */
public final class SharedPrefsUtils {

    /**
     * A private constructor that prevents instantiation of this class.
     */
    private SharedPrefsUtils() {
        // No implementation required.
    }

    /**
     * Gets the string for the given key from the {@link SharedPreferences}.
     * @param context the application's context.
     * @param key the key for which the value should be read.
     * @return the string for the given key, or null if it does not exist.
     */
    public static String getStringPreference(Context context, String key) {
        // Reads the default preferences file, separate from the "EMPEROR" file PrefUtil writes.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            return prefs.getString(key, null);
        } else {
            return null;
        }
    }

    /**
     * Sets the given string for the given key in the {@link SharedPreferences}.
     * @param context the application's context.
     * @param key the key for which the value should be set.
     * @param value the value to set.
     * @return whether we succeeded to store it.
     */
    public static boolean setStringPreference(Context context, String key, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty or null key is refused and returns false; other setters accept any key.
        if (prefs != null && !TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = prefs.edit();
            // Storing null removes the key, so a later read returns null.
            editor.putString(key, value);
            // commit writes synchronously and reports success, unlike apply; avoid calling from
            // the main thread on slow storage.
            return editor.commit();
        }

        return false;
    }

    /**
     * Gets the float for the given key from the {@link SharedPreferences}.
     * @param context the application's context.
     * @param key the key for which the value should be read.
     * @param defaultValue the default value to return if cannot find the required value.
     * @return the float for the given key, or the defaultValue if it does not exist.
     */
    public static float getFloatPreference(Context context, String key, float defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        float result = defaultValue;
        if (prefs != null) {
            // Throws ClassCastException if the key holds a value of another type.
            result = prefs.getFloat(key, defaultValue);
        }
        return result;
    }

    /**
     * Sets the given float for the given key in the {@link SharedPreferences}.
     * @param context the application's context.
     * @param key the key for which the value should be set.
     * @param value the value to set.
     * @return whether we succeeded to store it.
     */
    public static boolean setFloatPreference(Context context, String key, float value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat(key, value);
            // Synchronous write; the return value reflects whether it reached disk.
            return editor.commit();
        }

        return false;
    }

    /**
     * Gets the long for the given key from the {@link SharedPreferences}.
     * @param context the application's context.
     * @param key the key for which the value should be read.
     * @param defaultValue the default value to return if cannot find the required value.
     * @return the long for the given key, or the defaultValue if it does not exist.
     */
    public static long getLongPreference(Context context, String key, long defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long result = defaultValue;
        if (prefs != null) {
            // A value stored with setIntegerPreference under this key will not read back as a
            // long.
            result = prefs.getLong(key, defaultValue);
        }
        return result;
    }

    /**
     * Sets the given long for the given key in the {@link SharedPreferences}.
     * @param context the application's context.
     * @param key the key for which the value should be set.
     * @param value the value to set.
     * @return whether we succeeded to store it.
     */
    public static boolean setLongPreference(Context context, String key, long value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            return editor.commit();
        }

        return false;
    }

    /**
     * Gets the integer for the given key from the {@link SharedPreferences}.
     * @param context the application's context.
     * @param key the key for which the value should be read.
     * @param defaultValue the default value to return if cannot find the required value.
     * @return the integer for the given key, or the defaultValue if it does not exist.
     */
    public static int getIntegerPreference(Context context, String key, int defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int result = defaultValue;
        if (prefs != null) {
            // Returns defaultValue only when the key is absent, not when it holds a different
            // type.
            result = prefs.getInt(key, defaultValue);
        }
        return result;
    }

    /**
     * Sets the given integer for the given key in the {@link SharedPreferences}.
     * @param context the application's context.
     * @param key the key for which the value should be set.
     * @param value the value to set.
     * @return whether we succeeded to store it.
     */
    public static boolean setIntegerPreference(Context context, String key, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            return editor.commit();
        }

        return false;
    }

    /**
     * Gets the boolean for the given key from the {@link SharedPreferences}.
     * @param context the application's context.
     * @param key the key for which the value should be read.
     * @param defaultValue the default value to return if cannot find the required value.
     * @return the boolean for the given key, or the defaultValue if it does not exist.
     */
    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean result = defaultValue;
        if (prefs != null) {
            // This reads the default file, so flags written through PrefUtil.writeBoolean are not
            // seen here.
            result = prefs.getBoolean(key, defaultValue);
        }
        return result;
    }

    /**
     * Sets the given boolean for the given key in the {@link SharedPreferences}.
     * @param context the application's context.
     * @param key the key for which the value should be set.
     * @param value the value to set.
     * @return whether we succeeded to store it.
     */
    public static boolean setBooleanPreference(Context context, String key, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            return editor.commit();
        }

        return false;
    }

}
